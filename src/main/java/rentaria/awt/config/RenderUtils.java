package rentaria.awt.config;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
   Utility methods for rendering support.
   All drawn icons use only the current drawing color.
   <P>
*/
class RenderUtils
{
	/**
	   Draws a symbol centered in the given rectangle.
	   @param g graphics context
	   @param r rectangle, defines the area where the symbol will be drawn
	   @param sym symbol code, one of the symbol constants below
	*/
	public static void drawSym(Graphics g, Rectangle r, int sym)
	{
		// Each symbol's box is centred first. For example, a 5-wide arrow in an 11-wide rectangle
		// starts at r.x+3. Integer division puts an odd leftover pixel on the right or bottom.
		// Unknown codes draw nothing.
		int x, y;
		switch(sym) {
			case UPARROW:
			case DOWNARROW:
				x=r.x + (r.width - 5) / 2;
				y=r.y + (r.height - 3) / 2;
				break;
			case LEFTARROW:
			case RIGHTARROW:
				x=r.x + (r.width - 3) / 2;
			  y=r.y + (r.height - 5) / 2;
				break;
			case CHECKMARK:
				x=r.x + (r.width - 8) / 2;
				y=r.y + (r.height - 5) / 2;
				break;
			case XMARK:
			case MINMARK:
			case MAXMARK:
			case RESTMARK:
				x=r.x + (r.width - 7) / 2;
				y=r.y + (r.height - 7) / 2;
				break;
			default:
				return;
		}
		// The decrements cancel the +1 offsets in the arrow drawLine calls. Each arrow then fills
		// exactly its centred box: 5×3 for up and down, 3×5 for left and right.
		switch(sym) {
			case UPARROW:
				--x;
				g.drawLine(x+1, y+2, x+5, y+2);
				g.drawLine(x+2, y+1, x+4, y+1);
				g.drawLine(x+3, y, x+3, y);
				break;
			case DOWNARROW:
				--y;
				--x;
				g.drawLine(x+1, y+1, x+5, y+1);
				g.drawLine(x+2, y+2, x+4, y+2);
				g.drawLine(x+3, y+3, x+3, y+3);
				break;
			case LEFTARROW:
				--y;
				g.drawLine(x+2, y+1, x+2, y+5);
				g.drawLine(x+1, y+2, x+1, y+4);
				g.drawLine(x, y+3, x, y+3);
				break;
			case RIGHTARROW:
				--x;
				--y;
				g.drawLine(x+1, y+1, x+1, y+5);
				g.drawLine(x+2, y+2, x+2, y+4);
				g.drawLine(x+3, y+3, x+3, y+3);
				break;
			case CHECKMARK:
				g.drawLine(x, y+3, x+2, y+5);
				g.drawLine(x+1, y+3, x+3, y+5);
				g.drawLine(x+3, y+4, x+6, y+1);
				g.drawLine(x+4, y+4, x+7, y+1);
				break;
			case XMARK:
				// Three parallel lines per diagonal give strokes about two pixels wide inside the
				// 7×7 box.
				g.drawLine(x, y+1, x+5, y+6);
				g.drawLine(x+1, y+1, x+5, y+5);
				g.drawLine(x+1, y, x+6, y+5);
				g.drawLine(x+5, y, x, y+5);
				g.drawLine(x+5, y+1, x+1, y+5);
				g.drawLine(x+6, y+1, x+1, y+6);
				break;
			case MINMARK:
				g.fillRect(x, y, 7, 2);
				break;
			case MAXMARK:
				g.drawLine(x, y+1, x+6, y+1);
				// drawRect(x, y, 6, 6) covers 7×7 pixels, matching the size used for centring. The
				// extra line doubles the top edge.
				g.drawRect(x, y, 6, 6);
				break;
			case RESTMARK:
				g.drawLine(x+2, y, x+6, y);
				g.drawLine(x+2, y, x+2, y+2);
				g.drawLine(x+6, y, x+6, y+4);
				g.drawLine(x+4, y+4, x+6, y+4);
				// The front box covers x..x+4 and y+2..y+6, filling the lower left of the 7×7 box.
				g.drawRect(x, y+2, 4, 4);
				break;
		}
	}

	// symbol codes for drawSym
	public static final int UPARROW=0;
	public static final int DOWNARROW=1;
	public static final int LEFTARROW=2;
	public static final int RIGHTARROW=3;
	public static final int CHECKMARK=4;
	public static final int XMARK=5;
	public static final int MINMARK=6;
	public static final int MAXMARK=7;
	public static final int RESTMARK=8;
}
