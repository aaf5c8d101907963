package rentaria.awt.config;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
   Draws the general base border styles.
   <P>
*/
public interface BaseBorderRenderer extends Renderer
{
	/**
	   Returns the thickness of the line border.
	   @return thickness of the line border
	*/
	int getLineBorderThickness();

	/**
	   Draws the line border.
	   @param g graphics context
	   @param r rectangle, defines the area of the border
	   @param flags drawing flags
	   @param thickness specifies the desired thickness
	*/
	void drawLineBorder(Graphics g, Rectangle r, long flags, int thickness);

	/**
	   Returns the thickness of the bevel border.
	   @return thickness of the bevel border
	*/
	int getBevelBorderThickness();

	/**
	   Draws the bevel border.
	   @param g graphics context
	   @param r rectangle, defines the area of the border
	   @param flags drawing flags
	   @param thickness specifies the desired thickness
	*/
	void drawBevelBorder(Graphics g, Rectangle r, long flags, int thickness);

	/**
	   Returns the thickness of the groove border.
	   @return thickness of the groove border
	*/
	int getGrooveBorderThickness();

	/**
	   Draws the groove border.
	   @param g graphics context
	   @param r rectangle, defines the area of the border
	   @param flags drawing flags
	   @param thickness specifies the desired thickness
	*/
	void drawGrooveBorder(Graphics g, Rectangle r, long flags, int thickness);
}
