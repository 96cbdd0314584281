/*
 * Draws the start menu over a background image and moves a highlight among the entries, wrapping
 * at both ends. attach must run before paint, because it takes the offscreen graphics and the
 * background. The background is the next image AppCanvas hands out, /bk.png, since the canvas
 * loads this screen's imagePaths first. Selecting passes the chosen index to the calorie screen
 * and makes that screen current.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The start menu: 0 body check, 1 calorie calculation, 2 help, 3 help guider. Up and down move,
 * select or the left soft key opens the entry in the CalorieScreen, the right soft key quits.
 */
public class MenuScreen extends BaseCanvas {
    int menuIndex;
    String[] menuItems;
    String title;
    private ImageFrame bkImage;

    public MenuScreen() {
        this.menuItems = LanguageConfig.isChinese ? new String[] { "\u9ad4\u578b\u6aa2\u67e5", "\u5361\u8def\u91cc\u8a08\u7b97", "\u5e6b\u52a9\u4fe1\u606f", "\u5e6b\u52a9\u7cbe\u7075" } : new String[] { "Body Check", "Calorie Calculation", "Help", "Help Guider" };
        this.title = LanguageConfig.isChinese ? "\u5361\u8def\u91cc\u8a08\u7b97\u5668" : "Calorie Calculator";
        this.imagePaths = new Vector();
        this.imagePaths.addElement("/bk.png");
    }

    public void reset() {
        this.menuIndex = 0;
    }

    public void attach(AppCanvas canvas) {
        this.canvas = canvas;
        this.graphics = this.canvas.offscreenGraphics;
        this.bkImage = this.canvas.nextImage();
    }

    public void paint() {
        this.canvas.drawImageRegion(0, 0, this.bkImage.getWidth(), this.bkImage.getHeight(), 0, 0, this.bkImage);
        this.graphics.setFont(AppCanvas.font);
        this.graphics.setColor(0);
        this.graphics.drawString(this.title, BaseCanvas.screenWidth / 2, 5, Graphics.TOP | Graphics.HCENTER);
        // The row pitch is the font height plus 6. Row i's text starts at 30 plus i times the
        // pitch, and its highlight starts 3 pixels above the text and is one pixel shorter than
        // the pitch.
        int m = AppCanvas.font.getHeight() + 6;
        for (int i = 0; i < this.menuItems.length; i++) {
            int y = 30 + i * m;
            if (i == this.menuIndex) {
                this.graphics.setColor(5398755);
                this.graphics.fillRoundRect(10, y - 3, BaseCanvas.screenWidth - 20, m - 1, 3, 3);
                this.graphics.setColor(16777215);
            } else {
                this.graphics.setColor(0);
            }
            this.graphics.drawString(this.menuItems[i], BaseCanvas.screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
        }
        // This runs on every frame, so the bar shows these labels whenever this screen is current.
        this.canvas.setSoftKeys(this.canvas.labelChoose, this.canvas.labelQuit, "");
    }

    public void handleKey(int keyCode) {
        switch (keyCode) {
            case -1:
                // Up from entry 0 wraps to the last entry, index 3 with four entries, and down
                // from index 3 wraps to 0.
                this.menuIndex = (this.menuIndex == 0) ? (this.menuItems.length - 1) : (this.menuIndex - 1);
                return;
            case -2:
                this.menuIndex = (this.menuIndex == this.menuItems.length - 1) ? 0 : (this.menuIndex + 1);
                return;
            case -6:
            case Canvas.FIRE:
                this.canvas.calorieScreen.startState(this.menuIndex, this.canvas);
                this.canvas.screenManager.show(this, this.canvas.calorieScreen);
                return;
            case -7:
                // This clears the frame loop's running flag before the MIDlet reports itself
                // destroyed.
                this.canvas.midlet.destroyApp(true);
                this.canvas.midlet.notifyDestroyed();
                return;
        }
    }

    public void handleKeyReleased(int keyCode) {
    }
}
