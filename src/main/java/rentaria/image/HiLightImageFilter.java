package rentaria.image;

import java.awt.image.ColorModel;
import java.awt.image.RGBImageFilter;

/**
 * Filter for use with an ImageProducer
 */
public class HiLightImageFilter extends RGBImageFilter {

    private static final ColorModel CM = ColorModel.getRGBdefault();

    /**
     * No parameters
     */
    public HiLightImageFilter() {
        canFilterIndexColorModel = true;
    }

    public int filterRGB(int x, int y, int pixel) {
        int a = CM.getAlpha(pixel);
        // Fully transparent pixels are returned unchanged.
        if (a > 0) {
                // Reduce red and green by a third, keep blue
                int r = CM.getRed(pixel);
                // Integer division: r=200 becomes 200-66=134. Green gets the same cut, and blue is
                // left as is.
                r -= (r/3); // decrementR-Part

                int g = CM.getGreen(pixel);
                g -= (g/3);  // decrement G-Part

                int b = CM.getBlue(pixel);

                return
                    ((a << 24) |
                     (r << 16) |
                     (g << 8) |
                     b);
            }
            return pixel;

    }
}
