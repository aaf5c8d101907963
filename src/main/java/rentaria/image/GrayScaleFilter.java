/*
 * Image filter that replaces each pixel's colour with the plain average of its red, green and blue
 * channels, keeping alpha.
 */
package rentaria.image;

import java.awt.image.ColorModel;
import java.awt.image.RGBImageFilter;

/**
 * Filter for use with ImageProducers, when beta-code.
 */
public class GrayScaleFilter extends RGBImageFilter {
    public GrayScaleFilter() {
        // indexcolormaps are supported
        canFilterIndexColorModel = true;
    }

    public int filterRGB(int x, int y, int rgb) {
        ColorModel mp = ColorModel.getRGBdefault();
        int a = mp.getAlpha(rgb);
        int r = mp.getRed(rgb);
        int g = mp.getGreen(rgb);
        int b = mp.getBlue(rgb);

        // Integer division truncates: r=10, g=20, b=31 gives 61/3 = 20.
        int grey = (r + g + b) / 3;

        return (a << 24) | (grey << 16) | (grey << 8) | grey;
    }
}
