package rentaria.awt.config;

/**
   Supplies various colour constants.
   <P>
*/
public interface ColorMap
{
	/**
	   Name of the colour for the background of the application workspace.
	*/
	String APP_BACKGROUND="appBG";

	/**
	   Returns a color with a given name.
	   @param name name of the color
	   @return the color
	*/
	KalosColor getColor(String name);
}
