/*
 * Builds the canvas only on the first startApp, then shows it and starts its frame loop.
 * destroyApp stops that loop by clearing the canvas's running flag, which the loop checks before
 * each frame.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The start: creates the canvas with its screens, makes it current and starts the frame loop.
 */
public class CalorieMIDlet extends MIDlet {
    AppCanvas canvas;

    protected void startApp() throws MIDletStateChangeException {
        // A later startApp keeps the same canvas, and start spawns no second thread while running
        // is set.
        if (this.canvas == null) {
            try {
                this.canvas = new AppCanvas(this);
            } catch (IOException e) {
                throw new MIDletStateChangeException(e.toString());
            }
        }
        Display.getDisplay(this).setCurrent(this.canvas);
        this.canvas.start();
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        if (this.canvas != null) {
            this.canvas.running = false;
        }
    }
}
