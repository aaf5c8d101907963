package rentaria.awt.config;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
   Draws the title bar and borders of iframes.
   <P>
*/
public interface IFrameRenderer extends Renderer
{
	/**
	   Button code: exit button
	*/
	int BUT_CLOSE=0;

	/**
	   Button code: maximize button
	*/
	int BUT_MAXIMIZE=1;

	/**
	   Button code: minimize button
	*/
	int BUT_MINIMIZE=2;

	/**
	   Button code: restore button
	*/
	int BUT_RESTORE=3;

	/**
	   Returns the size of the border around the iframe.
	   @param flags drawing flags of the iframe
	   @return the size of the border
	*/
	Insets getFrameBorderInsets(long flags);

	/**
	   Returns the background color of the iframe.
	   @return background colour
	*/
	Color getFrameBackColor();

	/**
	   Returns the background color of the title bar.
	   @param flags drawing flags of the iframe
	   @return background colour
	*/
	Color getFrameTitleBarColor(long flags);

	/**
	   Returns the color of the title text.
	   @param flags drawing flags of the iframe
	   @return title colour
	*/
	Color getFrameTitleColor(long flags);

	/**
	   Draws the iframe border.
	   @param g graphics context
	   @param r rectangle, defines the area the border (including insets). Interior content starts after applying insets to this rectangle.
	   @param flags drawing state flags
	   @param f the iframe
	*/
	void drawFrameBorder(Graphics g, Rectangle r, long flags, Component f);

	/**
	   Returns the height of the title buttons.
	   @return height of the title buttons
	*/
	int getFrameTitleButtonHeight();

	/**
	   Returns the column gap between title buttons.
	   @return gap in pixel
	*/
	int getFrameTitleButtonGap();

	/**
	   Indicates whether a title icon should be shown for the iframe.
	   @return TRUE if an icon should be displayed, FALSE if not
	*/
	boolean showFrameTitleIcon();

	/**
	   Indicates whether the exit button should appear on the left, together with the title icon.
	   @return TRUE if the exit button should appear on the left, FALSE if not
	*/
	boolean showExitOnLeft();

	/**
	   Returns the width of a title button.
	   @param button button index (BUT_XXX)
	   @return width of the button in pixel
	*/
	int getFrameTitleButtonWidth(int button);

	/**
	   Draws a title button.
	   @param g graphics context
	   @param r rectangle that defines the the drawing area for the title button
	   @param button button index (BUT_XXX)
	   @param flags drawing state flags
	   @param f iframe to which this button belongs
	*/
	void drawFrameTitleButton(Graphics g, Rectangle r, int button, long flags, Component f);
}
