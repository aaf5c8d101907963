/*
 * Gives pixels one fixed alpha while keeping their colour channels. It applies to every pixel, or
 * only to pixels of one exact RGB colour once setAlphaOnlyFor has been called and until reset.
 */
package rentaria.image;

import java.awt.image.ColorModel;
import java.awt.image.RGBImageFilter;

public class TransparencyFilter extends RGBImageFilter
{
    private static final ColorModel CM = ColorModel.getRGBdefault();

    private int         m_alpha;
    private boolean     m_onlycolour;
    private int        m_red;
    private int        m_green;
    private int        m_blue;

    public TransparencyFilter(int alpha)
    {
        canFilterIndexColorModel = true;
        m_onlycolour = false;
        m_alpha = 0xFF;
        setAlpha(alpha);
    }

    public int getAlpha() { return(m_alpha); }

    public void setAlpha(int alpha)
    {
        // A value outside 0 to 255 is ignored, so the constructor's default of 0xFF stays in
        // place.
        if(alpha >= 0 && alpha <= 0xFF)
            m_alpha = alpha;
    }

    public void setAlphaOnlyFor(int red, int green, int blue)
    {
        int     rgb;

        m_onlycolour = true;
        // Each channel must lie in 0 to 255 to stay within its own byte of the packed 0xRRGGBB
        // value.
        rgb = red << 16 | green << 8 | blue;
        rgb = CM.getRGB(rgb);
        m_red = CM.getRed(rgb);
        m_green = CM.getGreen(rgb);
        m_blue = CM.getBlue(rgb);
    }

    public void reset()
    {
        m_onlycolour = false;
    }

    public int filterRGB(int x, int y, int rgb)
    {
        int     r, g, b;
        int     ret = rgb;

        r = CM.getRed(rgb);
        g = CM.getGreen(rgb);
        b = CM.getBlue(rgb);

        // The pixel's own alpha plays no part in the colour match.
        if(!m_onlycolour || (r == m_red && g == m_green && b == m_blue))
            ret = (m_alpha << 24)|(rgb&0x00FFFFFF);

        return(ret);
    }
}
