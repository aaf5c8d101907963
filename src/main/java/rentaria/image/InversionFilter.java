/*
 * Image filter that sets each colour channel of a visible pixel to 255 minus its value and keeps
 * the pixel's alpha.
 */
package rentaria.image;

import java.awt.image.ColorModel;
import java.awt.image.RGBImageFilter;

/**
 * Defines the inverse image {@link java.awt.image.ImageFilter filter}.
 *
 * @see java.awt.image.ImageFilter
 */

public class InversionFilter extends RGBImageFilter
{
    private static final ColorModel CM = ColorModel.getRGBdefault();

    public InversionFilter()
    {
        canFilterIndexColorModel = true;
    }

    public int filterRGB(int x, int y, int rgb)
    {
        int ret = rgb; int r, g, b, a;

        if((a = CM.getAlpha(rgb)) > 0)
        {
            r = (byte) CM.getRed(rgb);
            g = (byte) CM.getGreen(rgb);
            b = (byte) CM.getBlue(rgb);

            r  = ~r; g = ~g; b = ~b;

            // Take red 0x20: the byte cast and complement give the int 0xFFFFFFDF, and the mask
            // keeps only 0xDF, which is 255 - 32.
            ret = (a << 24)|((r << 16)&(0xFF << 16))|((g << 8)&(0xFF << 8))|(b&0xFF);
        }

        return(ret);
    }
}
