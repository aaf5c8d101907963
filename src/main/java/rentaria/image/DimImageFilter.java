/*
 * Image filter that turns each pixel grey and brightens it halfway toward white, keeping alpha.
 */
package rentaria.image;

import java.awt.image.ColorModel;
import java.awt.image.RGBImageFilter;

/**
 * Filter for use with ImageProducers, when beta-code.
 */
public class DimImageFilter extends RGBImageFilter {
    public DimImageFilter() {
        // indexcolormaps are supported
        canFilterIndexColorModel = true;
    }

    public int filterRGB(int x, int y, int rgb) {
        ColorModel mp = ColorModel.getRGBdefault();
        int a = mp.getAlpha(rgb);
        int r = mp.getRed(rgb);
        int g = mp.getGreen(rgb);
        int b = mp.getBlue(rgb);

        // Averages the channels, then averages that with 255: r=g=b=0 gives 127, and 255 stays
        // 255.
        int grey = ((r + g + b) / 3 + 255) / 2;

        return (a << 24) | (grey << 16) | (grey << 8) | grey;
    }
}
