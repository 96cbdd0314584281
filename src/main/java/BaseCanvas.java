import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A screen run by AppCanvas. It draws into the canvas's offscreen Graphics on each frame and takes
 * the keys; imagePaths lists the images that attach takes from the canvas, in that order.
 */
public abstract class BaseCanvas {
    /**
     * Set by the AppCanvas constructor from the full-screen canvas size, before any screen
     * attaches or paints.
     */
    static int screenWidth;
    static int screenHeight;
    byte screenState;
    AppCanvas canvas;
    Graphics graphics;
    Vector imagePaths;

    public abstract void paint();

    public abstract void handleKey(int keyCode);

    public abstract void handleKeyReleased(int keyCode);

    public abstract void attach(AppCanvas canvas);
}
