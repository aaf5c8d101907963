package rentaria.awt.config;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
   Draws checkboxes.
   <P>
*/
public interface CheckboxRenderer extends LabelRenderer
{
	/**
	   Returns the insets of the checkbox.
	   @param flags drawing flags
	   @param comp the checkbox. Drawing flags are taken from the checkbox, for the case that a renderer
				   supports individual check boxes specially
	   @return insets of the checkbox
	*/
	Insets getCheckboxInsets(long flags, Component comp);

	/**
	   Draws the checkbox.
	   @param g graphics context
	   @param r rectangle, defines the area of the checkbox. This includes the insets
	   @param flags drawing flags
	   @param c the checkbox. Drawing flags are taken from the checkbox, for the case that a renderer
				   supports individual check boxes specially
	*/
	void drawCheckbox(Graphics g, Rectangle r, long flags, Component c);
}
