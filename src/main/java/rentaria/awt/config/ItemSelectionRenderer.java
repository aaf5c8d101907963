package rentaria.awt.config;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
   Draws item selection bars, for example in text editors, trees, lists, tables and combo boxes.
   <P>
*/
public interface ItemSelectionRenderer extends Renderer
{
	/**
	   Returns the text color used to display the current item.
	   @param focused TRUE of the current component is in focus, FALSE if it is not
	   @param c component, or NULL if not available
	   @return text color
	*/
	Color getSelectedTextColor(boolean focused, Component c);

	/**
	   Draws a selection bar.
	   @param g graphics context
	   @param r rectangle, defines the area of the selection bar. This rectangle includes
	   already any border that the bar might have.
	   @param focused TRUE of the current component is in focus, FALSE if it is not
	   @param c component, or NULL if not available
	*/
	void drawSelectionBar(Graphics g, Rectangle r, boolean focused, Component c);
}
