package rentaria.awt.config;

import java.awt.Color;

/**
   Colour type used for colour map entries.
   <P>
*/
public final class KalosColor extends Color
{
	/**
	 * The top byte of rgb is ignored, so alpha is always 255.
	 */
	public KalosColor(int rgb)
	{
		super(rgb);
	}

	public KalosColor(int red, int green, int blue)
	{
		super(red, green, blue);
	}
}
