package rentaria.awt.config;

import rentaria.awt.Border;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
   Draws combo boxes.
   <P>
*/
public interface ComboBoxRenderer extends Renderer
{
	/**
	   Returns the insets of the combo box.
	   @param flags drawing flags
	   @param comp the combo box. Attributes are taken from the combo box, for the case that a renderer
				   supports individual combo boxes specially
	   @return insets of the combo box
	*/
	Insets getComboBoxInsets(long flags, Component comp);

	/**
	   Draws the combo box.
	   @param g graphics context
	   @param r rectangle, defines the area of this combo box. This includes the insets
	   @param flags drawing flags
	   @param c the combo box. Attributes are taken from the combo box, for the case that the renderer
				   supports individual combo boxes specially
	*/
	void drawComboBox(Graphics g, Rectangle r, long flags, Component c);

	/**
	   Returns the border for the popup menu of the combo box.
	   @return the border, or NULL if there is no border
	*/
	Border getPopupBorder();

	/**
	   Returns the border for the content area of the combo box.
	   @return the border, or NULL if there is no border
	*/
	Border getContentBorder();
}
