/**
 * Keeps the screen that gets the canvas's frames and keys.
 */
public class ScreenManager {
    BaseCanvas current;

    /**
     * from is not used. The next frame and the next key go to the new screen.
     */
    public void show(BaseCanvas from, BaseCanvas to) {
        this.current = to;
    }
}
