package rentaria.awt.config;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
   Draws radio buttons.
   <P>
*/
public interface RadioButtonRenderer extends LabelRenderer
{
	/**
	   Returns the insets of the radio button.
	   @param flags drawing flags
	   @param comp the radio button. Drawing flags are taken from the radio button, for the case that a renderer
				   supports individual radio buttons specially
	   @return insets of the radio button
	*/
	Insets getRadioButtonInsets(long flags, Component comp);

	/**
	   Draws the radio button.
	   @param g graphics context
	   @param r rectangle, defines the area of the radio button. This includes the insets
	   @param flags drawing flags
	   @param c the radio button. Drawing flags are taken from the radio button, for the case that a renderer
				   supports individual radio buttons specially
	*/
	void drawRadioButton(Graphics g, Rectangle r, long flags, Component c);
}
