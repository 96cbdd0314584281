import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The canvas that runs the screens. A frame loop on its own thread paints the current screen into
 * an offscreen image, draws the soft key bar over it and shows it, about ten frames a second.
 */
public class AppCanvas extends Canvas implements Runnable {
    /**
     * Both fonts are the same system small font; the soft key bar height is taken from smallFont.
     */
    static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    static int canvasWidth;
    final CalorieMIDlet midlet;
    final ScreenManager screenManager = new ScreenManager();
    final MenuScreen menuScreen = new MenuScreen();
    final CalorieScreen calorieScreen = new CalorieScreen();
    final Image offscreen;
    final Graphics offscreenGraphics;
    String labelBlank, labelCheck, labelQuit, labelSure, labelChoose, labelContinue, labelCalculate, labelMoreInfo, labelNext, labelBack;
    private String leftKey = "", rightKey = "", centreKey = "";
    private final Vector images = new Vector();
    private int nextImageIndex;
    private final Random random = new Random();
    volatile boolean running;

    public AppCanvas(CalorieMIDlet midlet) throws IOException {
        this.midlet = midlet;
        setFullScreenMode(true);
        // Read after setFullScreenMode, so the offscreen image covers the whole display, soft key
        // bar included. Screens read these statics, so they must be set before any screen
        // attaches.
        canvasWidth = BaseCanvas.screenWidth = getWidth();
        BaseCanvas.screenHeight = getHeight();
        this.offscreen = Image.createImage(canvasWidth, BaseCanvas.screenHeight);
        this.offscreenGraphics = this.offscreen.getGraphics();
        // nextImage hands images out in load order. Screens must load here in the same order as
        // they attach below, or a screen gets another screen's image.
        loadImages(this.menuScreen);
        loadImages(this.calorieScreen);
        this.menuScreen.attach(this);
        this.calorieScreen.attach(this);
        // fills the soft key labels that the start menu shows on its first frame
        this.calorieScreen.initStrings();
        this.screenManager.show(null, this.menuScreen);
    }

    private void loadImages(BaseCanvas screen) throws IOException {
        for (int i = 0; i < screen.imagePaths.size(); i++) {
            this.images.addElement(new ImageFrame((String) screen.imagePaths.elementAt(i)));
        }
    }

    /**
     * Hands out the loaded images in the order of the screens' imagePaths.
     */
    public ImageFrame nextImage() {
        // Each call takes the next image. A call after the last loaded image makes
        // Vector.elementAt throw ArrayIndexOutOfBoundsException.
        return (ImageFrame) this.images.elementAt(this.nextImageIndex++);
    }

    /**
     * Draws the w x h part of the frame that starts at (srcX, srcY) at (x, y).
     */
    public void drawImageRegion(int x, int y, int w, int h, int srcX, int srcY, ImageFrame frame) {
        // The clip keeps the draw to the w x h box. The image is shifted so that its (srcX, srcY)
        // lands on (x, y). For example, srcX 10 at x 0 draws the image from -10.
        this.offscreenGraphics.setClip(x, y, w, h);
        this.offscreenGraphics.drawImage(frame.image, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
        // Reset to the full screen so later drawing in the frame is not clipped.
        this.offscreenGraphics.setClip(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
    }

    /**
     * A random number from min to max, both included.
     */
    public int randomInt(int min, int max) {
        // max must not be below min, or nextInt gets a bound of zero or less and throws.
        // randomInt(0, 4) gives 0 to 4.
        return min + this.random.nextInt(max - min + 1);
    }

    public void requestRepaint() {
        repaint();
    }

    public void setSoftKeys(String left, String right, String centre) {
        this.leftKey = left;
        this.rightKey = right;
        this.centreKey = centre;
    }

    public void start() {
        // startApp calls this on every start and resume, so a second frame thread is only made
        // when none is running.
        if (!this.running) {
            this.running = true;
            new Thread(this).start();
        }
    }

    public void run() {
        // running is volatile so that destroyApp, on another thread, stops the loop after the
        // frame in progress.
        while (this.running) {
            nextFrame();
            try {
                // 100 ms between frames, plus the time a frame takes, gives about ten frames a
                // second.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Locked on the canvas, like the key handlers, so a key never changes a screen halfway through
     * a frame. Tests reading the offscreen image take the same lock.
     */
    synchronized void nextFrame() {
        // The screen paints first; the bar is then drawn over its bottom rows.
        this.screenManager.current.paint();
        Graphics g = this.offscreenGraphics;
        // One pixel above and below the text. A 12 px font gives a 14 px bar starting at
        // screenHeight - 14.
        int barHeight = smallFont.getHeight() + 2;
        int barY = BaseCanvas.screenHeight - barHeight;
        g.setColor(0);
        g.fillRect(0, barY, canvasWidth, barHeight);
        g.setColor(16777215);
        g.setFont(smallFont);
        g.drawString(this.leftKey, 2, barY + 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(this.centreKey, canvasWidth / 2, barY + 1, Graphics.TOP | Graphics.HCENTER);
        g.drawString(this.rightKey, canvasWidth - 2, barY + 1, Graphics.TOP | Graphics.RIGHT);
        // screens that draw a title without setting a colour draw it in black
        g.setColor(0);
        repaint();
    }

    protected void paint(Graphics g) {
        // Only copies the offscreen image; the frame is composed in nextFrame.
        g.drawImage(this.offscreen, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The select key reaches the screens as FIRE.
     */
    protected synchronized void keyPressed(int keyCode) {
        // Negative codes are the device's non-number keys. One whose game action is FIRE reaches
        // screens as Canvas.FIRE. Others, such as -1 for up and the soft keys, pass as they are,
        // as do positive number and star codes.
        this.screenManager.current.handleKey(keyCode < 0 && getGameAction(keyCode) == FIRE ? FIRE : keyCode);
    }

    protected synchronized void keyReleased(int keyCode) {
        this.screenManager.current.handleKeyReleased(keyCode);
    }
}
