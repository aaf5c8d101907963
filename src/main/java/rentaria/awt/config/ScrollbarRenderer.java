package rentaria.awt.config;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
   Draws scrollbars.
   <P>
*/
public interface ScrollbarRenderer extends Renderer
{
	/**
	   Computes the rectangles of the different scroll bar elements.
	   @param flags drawing flags
	   @param areaw width of the scroll area
	   @param length scroll bar length
	   @param sbt scroll thumb rectangle
	   @param sbb scroll base rectangle
	   @param sa scroll button rectangle
	*/
	void computeScrollbarBoxes(int flags, int areaw, int length, Rectangle sbt, Rectangle sbb, Rectangle sa);

	/**
	   Returns the minimal size of a scroll thumb in pixels.
	   @param type type of the scroll
	   @param comp scroll bar
	   @return minimum size
	*/
	int getMinScrollbarThumbSize(int type, Component comp);

	/**
	   Draws a scroll bar thumb.
	   @param g graphics context
	   @param r rectangle, defines the area of the thumb
	   @param flags drawing flags
	   @param comp the scroll bar
	*/
	void drawScrollbarThumb(Graphics g, Rectangle r, long flags, Component comp);

	/**
	   Draws a scroll bar base.
	   @param g graphics context
	   @param r rectangle, defines the area of the scrollbar base. This includes the insets
	   @param flags drawing flags
	   @param comp the scroll bar. Drawing flags are taken from the scroll bar, for the case that a renderer supports individual scroll bars or scroll buttons specially
	*/
	void drawScrollbarBase(Graphics g, Rectangle r, long flags, Component comp);

	/**
	   Draws a scroll bar button.
	   @param g graphics context
	   @param r rectangle, defines the area of the scrollbar button
	   @param flags drawing flags
	   @param comp the scroll bar. Drawing flags are taken from the scroll bar, for the case that a renderer supports individual scroll bars or scroll buttons specially
	*/
	void drawScrollbarButton(Graphics g, Rectangle r, long flags, Component comp);

	/**
	   Returns the preferred scrollbar thickness.
	   @param comp the scroll bar
	   @return preferred scrollbar thickness
	*/
	int getPreferredScrollbarSpan(Component comp);

	/**
	   Indicates whether the buttons, thumb and base of the scroll bar should move by their insets when pressed.
	   @return TRUE if the bar should move, FALSE if it should not
	*/
	boolean indentWhenPressed();
}
