/*
 * Static painting helpers for small AWT widgets: drawSym centers one of the fixed pixel symbols in
 * a rectangle, and drawButtonBorder and drawButton paint framed or bevelled buttons. explainFlags
 * turns a Renderer flag word into readable text, and testFlags checks mask bits. drawSym paints in
 * whatever color the Graphics already holds, while the border and button methods set their own
 * colors and put the original color back before returning.
 */
package rentaria.awt.config.rtktwo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import rentaria.awt.config.Renderer;

/**
 * Declared abstract and holding only static members, so it is used through its class name and
 * never instantiated directly.
 */
public abstract class RTKUtils
{
	/**
	 * Package-private palette, reachable from other classes in this package; none of these colors
	 * is referenced by the methods below.
	 */
	static final Color white	= Color.white;
	static final Color grey15	= new Color(217, 217, 217);
	static final Color grey22	= new Color(198, 198, 198);
	static final Color grey30	= new Color(179, 179, 179);
	static final Color grey45	= new Color(140, 140, 140);
	static final Color grey60	= new Color(102, 102, 102);
	static final Color yellow	= new Color(255, 255, 230);
	static final Color black	= Color.black;
	
	/**
	 * Symbol IDs understood by drawSym; any other int makes drawSym return without painting.
	 */
	public static final int	UPARROW			    = 0;
	public static final int	DOWNARROW		    = 1;
	public static final int	LEFTARROW		    = 2;
	public static final int	RIGHTARROW		    = 3;
	public static final int	CHECKMARK		    = 4;
	public static final int	XMARK			    = 5;								
	public static final int	MINMARK			    = 6;								
	public static final int	MAXMARK			    = 7;								
	public static final int	RESTMARK		    = 8;	
    public static final int RADIODOT            = 9;
	
	
	//
	//   N o n - M e m b e r   H e l p e r   M e t h o d s
	//

	/**
	 *  
	 *  test a specific switch combination
	 *  
	 *  @param flags        the current flags
	 *  @param mask         the test mask
	 *  
	 *  @return whether or not all bits of the mask are set in the flags
	 */
	public static final boolean testFlags(long flags, long mask)
	{
		// Every bit of mask must be present in flags, so a mask of 0 always yields true, and a
		// multi-bit mask fails if even one of its bits is missing.
		if ((flags&mask) == mask) return true; else return false;
	}

	
	/**
	 * 
	 *  draws a symbol, typically a button symbol, in a specific bounding rectangle
	 *  
	 *  @param g            the graphics object to paint on
	 *  @param r            the bounding rectangle specification
	 *  @param sym          the symbol's ID
	 */
	public static void drawSym(Graphics g, Rectangle r, int sym)
	{
		// Each flag is true when the dimension is odd, and the checkmark and radio dot then shift
		// one pixel right or down.
		boolean	x_even	= ((r.width&1) == 1);
		boolean	y_even	= ((r.height&1) == 1);
		int x, y;
		// First pass only computes the symbol's top-left origin by centering a nominal box with
		// integer division; e.g. an up arrow in a 15x11 rect gets x = r.x+4 and y = r.y+(11-4)/2 =
		// r.y+3.
		switch (sym)
		{
		case UPARROW:
		case DOWNARROW:
			x = r.x + (r.width - 7)/2;
			y = r.y + (r.height - 4)/2;
			break;
		case LEFTARROW:
		case RIGHTARROW:
			x = r.x + (r.width - 4)/2;
			y = r.y + (r.height - 7)/2;
			break;
		case CHECKMARK:
			x = r.x + (r.width - 8)/2;
			y = r.y + (r.height - 5)/2;
			if (x_even) x++;
			break;
		case XMARK:
		case MINMARK:
		case MAXMARK:
		case RESTMARK:
			x = r.x + (r.width - 7)/2;
			y = r.y + (r.height - 7)/2;
			break;
		case RADIODOT:
			x = r.x + (r.width - 4)/2;
			y = r.y + (r.height - 4)/2;
			if (x_even) x++;
			if (y_even) y++;
			break;
		default:
			// Returning here for unknown IDs is what lets the second switch use x and y knowing
			// both were assigned.
			return;
		}
		// Second pass draws the symbol pixel by pixel from the origin, usually as rows or columns
		// of shrinking length (7, 5, 3, 1 for the arrows).
		switch (sym)
		{
		case UPARROW:
			g.drawLine(x,y+3,x+6,y+3);
			g.drawLine(x+1,y+2,x+1+4,y+2);
			g.drawLine(x+2,y+1,x+2+2,y+1);
			g.drawLine(x+3,y  ,x+3  ,y  );
			break;
		case DOWNARROW:
			g.drawLine(x,y,x+6,y);
			g.drawLine(x+1,y+1,x+1+4,y+1);
			g.drawLine(x+2,y+2,x+2+2,y+2);
			g.drawLine(x+3,y+3,x+3  ,y+3);
			break;
		case LEFTARROW:
			g.drawLine(x+3,y,x+3,y+6);
			g.drawLine(x+2,y+1,x+2,y+1+4);
			g.drawLine(x+1,y+2,x+1,y+2+2);
			g.drawLine(x  ,y+3,x  ,y+3);
			break;
		case RIGHTARROW:
			g.drawLine(x,y,x,y+6);
			g.drawLine(x+1,y+1,x+1,y+1+4);
			g.drawLine(x+2,y+2,x+2,y+2+2);
			g.drawLine(x+3,y+3,x+3,y+3);
			break;
		case CHECKMARK:
			// Short left stroke plus three parallel diagonals give the check a 3-pixel-thick long
			// arm.
			g.drawLine(x,y+3,x,y+4);
			g.drawLine(x+1,y+3,x+1,y+5);
			g.drawLine(x+2,y+4,x+6,y);
			g.drawLine(x+2,y+5,x+6,y+1);
			g.drawLine(x+2,y+6,x+6,y+2);
			break;
		case XMARK:
			// Each diagonal of the X is built from three adjacent lines, making both strokes three
			// pixels wide.
			g.drawLine(x+1,y,x+6,y+5);
			g.drawLine(x+1,y+1,x+5,y+5);
			g.drawLine(x,y+1,x+5,y+6);
			g.drawLine(x  ,y+5,x+5,y  );
			g.drawLine(x+1,y+5,x+5,y+1);
			g.drawLine(x+1,y+6,x+6,y+1);
			break;
		case MINMARK:
			// A 7x2 filled bar one row below the origin.
			g.fillRect(x,y+1,7,2);
			break;
		case MAXMARK:
			// The extra line over drawRect's top edge makes the top two rows solid;
			// drawRect(x,y+1,6,5) spans 7x6 pixels.
			g.drawLine(x,y,x+6,y);
			g.drawRect(x,y+1,6,5);
			break;
		case RESTMARK:
			// Outline of a rear window at the upper right, then a front 5x5 box (drawRect with
			// 4,4) overlapping its lower left corner.
			g.drawLine(x+2,y,x+6,y);
			g.drawLine(x+2,y,x+2,y+2);
			g.drawLine(x+6,y,x+6,y+4);
			g.drawLine(x+4,y+4,x+6,y+4);
			g.drawRect(x,y+2,4,4);
			break;
		case RADIODOT:
			// Two short outer columns and two full middle columns form a 4x4 dot with its corner
			// pixels left empty.
			g.drawLine(x,y+1,x,y+2);
			g.drawLine(x+1,y,x+1,y+3);
			g.drawLine(x+2,y,x+2,y+3);
			g.drawLine(x+3,y+1,x+3,y+2);
			break;
		}
	}

	
	/**
	 * Each side starts and ends one pixel in from the rectangle's corners, so the four corner
	 * pixels are never painted; e.g. the top line of a 20-wide rect runs from r.x+1 to r.x+18.
	 */
	public static void drawButtonBorder(Graphics g, Rectangle r, boolean isSibling, Color c, boolean top, boolean left, boolean bottom, boolean right)
	{
		Color orgC = g.getColor();
		// The only difference between the branches is whether the top flag is honored; a
		// non-sibling border always gets its top edge.
		if (isSibling)
		{
			//
			//   every side, the top one included,
			//   is drawn only if its flag is set
			//
			g.setColor(c);
			if (top) g.drawLine(r.x+1,r.y,r.x+r.width-2,r.y);
			if (left) g.drawLine(r.x,r.y+1,r.x,r.y+r.height-2);
			if (right) g.drawLine(r.x+r.width-1,r.y+1,	r.x+r.width-1,r.y+r.height-2);
			if (bottom) g.drawLine(r.x+1,r.y+r.height-1,r.x+r.width-2,r.y+r.height-1);
		}
		else
		{
			//
			//   the top side is always drawn,
			//   the other sides only if their flag is set
			//
			g.setColor(c);
			g.drawLine(r.x+1,r.y,r.x+r.width-2,r.y);
			if (left) g.drawLine(r.x,r.y+1,r.x,r.y+r.height-2);
			if (right) g.drawLine(r.x+r.width-1,r.y+1,	r.x+r.width-1,r.y+r.height-2);
			if (bottom) g.drawLine(r.x+1,r.y+r.height-1,r.x+r.width-2,r.y+r.height-1);
		}
		// Restoring the caller's color keeps later painting in the same Graphics unaffected.
		g.setColor(orgC);
	}

	
	public static void drawButtonBorder(Graphics g, Rectangle r, boolean isSibling, Color c)
	{
		// All four flags are true, so the result is the same whatever isSibling is.
		drawButtonBorder(g,r,isSibling,c,true,true,true,true);
	}
	
	
	/**
	 * colors must hold at least 8 entries: 0 outer frame, 1 normal fill, 2 normal top/left edge, 3
	 * normal bottom/right edge, 4 pressed fill, 5 pressed bottom/right edge, 6 pressed top/left
	 * edge, 7 focus rectangle.
	 */
	public static void drawButton(Graphics g, Rectangle r, boolean pressed, boolean focusFrame, Color colors[], Insets focusInsets)
	{
		Color orgC = g.getColor();
		Color c0 = colors[0];
		Color c1 = colors[1];
		Color c2 = colors[2];
		Color c3 = colors[3];
		Color c4 = colors[4];
		Color c5 = colors[5];
		Color c6 = colors[6];
		Color c7 = colors[7];
		//
		//   define the outer button border
		//
		g.setColor(c0);
		// Outer frame skips the corner pixels, like drawButtonBorder.
		g.drawLine(r.x+1,r.y,r.x+r.width-2,r.y);                            //   top
		g.drawLine(r.x,r.y+1,r.x,r.y+r.height-2);                           //   left
		g.drawLine(r.x+1,r.y+r.height-1,r.x+r.width-2,r.y+r.height-1);      //   bottom
		g.drawLine(r.x+r.width-1,r.y+1,r.x+r.width-1,r.y+r.height-2);       //   right
		//
		//   fill the button background
		//
		Color fillC = pressed ? c4 : c1;
		// A null fill color leaves the interior as it was.
		if (fillC != null)
		{
			g.setColor(fillC);
			g.fillRect(r.x+1,r.y+1,r.width-2,r.height-2);
		}
		//
		//   draw the shadow edges
		//
		Color shadow2, shadow;
		// Pressing swaps to colors 6 and 5, so one call paints both the raised and the sunken
		// look.
		if (pressed)
		{
			shadow2 = c6;
			shadow  = c5;
		}
		else
		{
			shadow2 = c2;
			shadow  = c3;
		}
		// Edges are painted after the fill so they lie on top of it, one pixel inside the outer
		// frame.
		g.setColor(shadow2);
		g.drawLine(r.x+1,r.y+1,r.x+r.width-2,r.y+1);                        //   top
		g.drawLine(r.x+1,r.y+1,r.x+1,r.y+r.height-2);                       //   left
		// A null shadow color leaves the bottom and right inner edges unpainted.
		if (shadow != null)
		{
			g.setColor(shadow);                             
			g.drawLine(r.x+1,r.y+r.height-2,r.x+r.width-2,r.y+r.height-2);  //   bottom
			g.drawLine(r.x+r.width-2,r.y+1,r.x+r.width-2,r.y+r.height-2);   //   right
		}
		//
		//   draw the focus border
		//
		if (focusFrame)
		{
			g.setColor(c7);
			// Replacing null with zero insets only changes the local parameter; with zero insets
			// the focus rectangle lands on the outer frame's row and column.
			if (focusInsets == null)
				focusInsets = new Insets(0,0,0,0);
			// The -1 makes drawRect stay inside the inset area; for a 20x10 rect at 0,0 with
			// insets of 2, drawRect(2,2,15,5) covers x 2..17 and y 2..7.
			g.drawRect(r.x+focusInsets.left,r.y+focusInsets.top,
				r.width-focusInsets.left-focusInsets.right-1,
				r.height-focusInsets.top-focusInsets.bottom-1);
		}
		//
		//   restore the default paint color
		//
		g.setColor(orgC);
	}

    
	public static final String explainFlags(long flags)
	{
		StringBuffer s = new StringBuffer();
		// Each known flag whose bits are all set is named and its value subtracted, so whatever
		// remains afterwards is bits no listed flag accounted for.
		if ((flags&Renderer.ALIGN_VERTICAL) == Renderer.ALIGN_VERTICAL)		{ s.append("ALIGN_VERTICAL, "); flags -= Renderer.ALIGN_VERTICAL; }
		if ((flags&Renderer.BORDER_BEVEL_RAISED) == Renderer.BORDER_BEVEL_RAISED)		{ s.append("BORDER_BEVEL_RAISED, "); flags -= Renderer.BORDER_BEVEL_RAISED; }
		if ((flags&Renderer.BORDER_SIDE_BOTTOM) == Renderer.BORDER_SIDE_BOTTOM)		{ s.append("BORDER_SIDE_BOTTOM, "); flags -= Renderer.BORDER_SIDE_BOTTOM; }
		if ((flags&Renderer.BORDER_SIDE_LEFT) == Renderer.BORDER_SIDE_LEFT)		{ s.append("BORDER_SIDE_LEFT, "); flags -= Renderer.BORDER_SIDE_LEFT; }
		if ((flags&Renderer.BORDER_SIDE_RIGHT) == Renderer.BORDER_SIDE_RIGHT)		{ s.append("BORDER_SIDE_RIGHT, "); flags -= Renderer.BORDER_SIDE_RIGHT; }
		if ((flags&Renderer.BORDER_SIDE_TOP) == Renderer.BORDER_SIDE_TOP)		{ s.append("BORDER_SIDE_TOP, "); flags -= Renderer.BORDER_SIDE_TOP; }
		if ((flags&Renderer.COMBO_POPUP_OPEN) == Renderer.COMBO_POPUP_OPEN)		{ s.append("COMBO_POPUP_OPEN, "); flags -= Renderer.COMBO_POPUP_OPEN; }
		if ((flags&Renderer.COMP_DISABLED) == Renderer.COMP_DISABLED)		{ s.append("COMP_DISABLED, "); flags -= Renderer.COMP_DISABLED; }
		if ((flags&Renderer.COMP_IN_FOCUS) == Renderer.COMP_IN_FOCUS)		{ s.append("COMP_IN_FOCUS, "); flags -= Renderer.COMP_IN_FOCUS; }
		if ((flags&Renderer.COMP_MAY_GAIN_FOCUS) == Renderer.COMP_MAY_GAIN_FOCUS)		{ s.append("COMP_MAY_GAIN_FOCUS, "); flags -= Renderer.COMP_MAY_GAIN_FOCUS; }
		if ((flags&Renderer.IFRAME_MAXIMIZED) == Renderer.IFRAME_MAXIMIZED)		{ s.append("IFRAME_MAXIMIZED, "); flags -= Renderer.IFRAME_MAXIMIZED; }
		if ((flags&Renderer.IFRAME_MINIMIZED) == Renderer.IFRAME_MINIMIZED)		{ s.append("IFRAME_MINIMIZED, "); flags -= Renderer.IFRAME_MINIMIZED; }
		if ((flags&Renderer.MOUSE_OVER) == Renderer.MOUSE_OVER)		{ s.append("MOUSE_OVER, "); flags -= Renderer.MOUSE_OVER; }
		if ((flags&Renderer.MOUSE_PRESSED) == Renderer.MOUSE_PRESSED)		{ s.append("MOUSE_PRESSED, "); flags -= Renderer.MOUSE_PRESSED; }
		if ((flags&Renderer.SCROLL_BUTTON_MINUS) == Renderer.SCROLL_BUTTON_MINUS)		{ s.append("SCROLL_BUTTON_MINUS, "); flags -= Renderer.SCROLL_BUTTON_MINUS; }
		if ((flags&Renderer.STATE_SELECTED) == Renderer.STATE_SELECTED)		{ s.append("STATE_SELECTED, "); flags -= Renderer.STATE_SELECTED; }
		if ((flags&Renderer.TABLE_FIRSTCOLUMN) == Renderer.TABLE_FIRSTCOLUMN)		{ s.append("TABLE_FIRSTCOLUMN, "); flags -= Renderer.TABLE_FIRSTCOLUMN; }
		if ((flags&Renderer.TABLE_LASTCOLUMN) == Renderer.TABLE_LASTCOLUMN)		{ s.append("TABLE_LASTCOLUMN, "); flags -= Renderer.TABLE_LASTCOLUMN; }
		if ((flags&Renderer.TREE_COLLAPSE_DISABLED) == Renderer.TREE_COLLAPSE_DISABLED)		{ s.append("TREE_COLLAPSE_DISABLED, "); flags -= Renderer.TREE_COLLAPSE_DISABLED; }
		if ((flags&Renderer.TREE_NODE_COLLAPSED) == Renderer.TREE_NODE_COLLAPSED)		{ s.append("TREE_NODE_COLLAPSED, "); flags -= Renderer.TREE_NODE_COLLAPSED; }
		if ((flags&Renderer.WRAP_AS_COMBO) == Renderer.WRAP_AS_COMBO)		{ s.append("WRAP_AS_COMBO, "); flags -= Renderer.WRAP_AS_COMBO; }
		if ((flags&Renderer.WRAP_TABLE) == Renderer.WRAP_TABLE)		{ s.append("WRAP_TABLE, "); flags -= Renderer.WRAP_TABLE; }
		if ((flags&Renderer.WRAP_TEXTAREA) == Renderer.WRAP_TEXTAREA)		{ s.append("WRAP_TEXTAREA, "); flags -= Renderer.WRAP_TEXTAREA; }
		if ((flags&Renderer.WRAP_TEXTFIELD) == Renderer.WRAP_TEXTFIELD)		{ s.append("WRAP_TEXTFIELD, "); flags -= Renderer.WRAP_TEXTFIELD; }		
        if ((flags&Renderer.CHILD_COMP_IN_FOCUS) == Renderer.CHILD_COMP_IN_FOCUS)		{ s.append("CHILD_COMP_IN_FOCUS, "); flags -= Renderer.CHILD_COMP_IN_FOCUS; }		
        if ((flags&Renderer.CHILD_COMP_DISABLED) == Renderer.CHILD_COMP_DISABLED)		{ s.append("CHILD_COMP_DISABLED, "); flags -= Renderer.CHILD_COMP_DISABLED; }

		// Leftover bits are shown as their decimal value between "*[" and "]*", after the names
		// already appended, including the last name's ", ".
		if (flags != 0)
		{
			s.append("*[");
			s.append(flags);
			s.append("]*");
		}
		else
		{
			// With no leftover, the trailing ", " is trimmed; if nothing matched at all, e.g.
			// flags 0, the result is "[none]".
			int i = s.length();
			if (i > 2)
				s.setLength(i-2);
			else
				s.append("[none]");
		}
		return s.toString();
	}


}
