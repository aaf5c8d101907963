package rentaria.awt.config;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
   Draws push buttons.
   <P>
*/
public interface ButtonRenderer extends LabelRenderer
{
	/**
	   Returns the insets of the button.
	   @param flags drawing flags
	   @param comp the button. Drawing flags are taken from the button, for the case that a renderer
				   supports individual buttons specially
	   @return insets of the button

	*/
	Insets getButtonInsets(long flags, Component comp);

	/**
	   Draws the button.
	   @param g graphics context
	   @param r rectangle, defines the area of the button. This includes the insets
	   @param flags drawing flags
	   @param b the button. Drawing flags are taken from the button, for the case that a renderer
				   supports individual buttons specially
	*/
	void drawButton(Graphics g, Rectangle r, long flags, Component b);

	/**
	   Indicates whether the button label should move to the next position when the button is pressed.
	   @return TRUE if the label should move, FALSE if it should not
	*/
	boolean indentWhenPressed();
}
