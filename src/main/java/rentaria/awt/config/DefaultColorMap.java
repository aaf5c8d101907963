/*
 * Maps the application background name to a fixed grey colour; every other name gives null.
 */
package rentaria.awt.config;

/**
   Default colormap.
   <P>
*/
class DefaultColorMap implements ColorMap
{
	private static final KalosColor appBG=new KalosColor(DefaultRenderingToolkit.grey15.getRGB());

	public KalosColor getColor(String name)
	{
		if(ColorMap.APP_BACKGROUND.equals(name))
			return appBG;
		else
			return null;
	}
}
