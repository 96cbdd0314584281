/*
 * Loads an image from a classpath path and reads its width and height once, in the constructor; an
 * image that cannot be loaded fails with IOException.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * An image loaded from the classpath, with its size.
 */
public class ImageFrame {
    final Image image;
    public final int width;
    public final int height;

    public ImageFrame(String path) throws IOException {
        this.image = Image.createImage(path);
        this.width = this.image.getWidth();
        this.height = this.image.getHeight();
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }
}
