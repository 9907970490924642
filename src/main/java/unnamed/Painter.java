package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Loads the numbered image resources and scales images to a new size.
 */
public final class Painter {

    /** 图片资源 /img/编号.png */
    public final Image loadImage(int number) {
        try {
            return Image.createImage("/img/" + number + ".png");
        } catch (Exception e) {
            e.printStackTrace();
            return Image.createImage(1, 1);
        }
    }

    /**
     * Nearest-neighbour scaling to width x height. Mode 1 keeps the image opaque; mode 0 keeps its
     * transparent pixels.
     */
    public final Image scale(Image source, int width, int height, int mode) {
        width = Math.max(width, 1);
        height = Math.max(height, 1);
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int[] pixels = new int[sourceWidth * sourceHeight];
        source.getRGB(pixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] scaled = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                scaled[y * width + x] = pixels[(y * sourceHeight / height) * sourceWidth + x * sourceWidth / width];
            }
        }
        return Image.createRGBImage(scaled, width, height, mode == 0);
    }
}
