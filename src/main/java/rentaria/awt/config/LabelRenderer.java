package rentaria.awt.config;

import rentaria.image.ImageBundle;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
   Draws text objects.
   <P>
*/
public interface LabelRenderer extends Renderer
{
	/**
	   Returns the image to use from the image bundle when a component is in disabled state.
	   @param ib image bundle
	   @return the image
	*/
	Image getDisabledImage(ImageBundle ib);

	/**
	   Returns the image to use from the image bundle when a component is in hilighted state. A hilighted
	   component is a component that signals it's activity to the user. As an example, a button in "mouse over"
	   state will be hilighted.
	   @param ib image bundle
	   @return the image
	*/
	Image getHiLightedImage(ImageBundle ib);

	/**
	   Returns the image to use from the image bundle when a component is in selected state. A selected
	   component is usually engaged. As an example, a checkbox that is checked is in selected state.
	   @param ib image bundle
	   @return the image
	   @see #STATE_SELECTED
	*/
	Image getSelectedImage(ImageBundle ib);

	/**
	   Draws a text.
	   @param g graphics context
	   @param text the text to draw
	   @param r rectangle that defines the area the text is to be fit into
	   @param flags drawing state flags
	   @see #MOUSE_OVER
	   @see #MOUSE_PRESSED
	   @see #STATE_SELECTED
	   @see #COMP_DISABLED
	   @see #EMPTY_ITEM
	*/
	void drawText(Graphics g, String text, Rectangle r, long flags);
}
