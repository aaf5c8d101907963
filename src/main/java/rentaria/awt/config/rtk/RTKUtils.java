/*
 * Holds stateless drawing helpers for the renderers in this package: a palette of fixed colours,
 * symbol codes, a bit-flag test, and routines that paint glyphs and button frames onto an AWT
 * Graphics. The class is abstract and has only static members, so it is used without an instance.
 * The button routines save the caller's colour, switch to the colours they need and restore it
 * before returning. drawSym paints entirely in whatever colour is already set. Glyphs are centred
 * in the given rectangle, and button frames leave their corner pixels unpainted.
 */
package rentaria.awt.config.rtk;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

public abstract class RTKUtils {

    static final Color white = Color.white;
    static final Color grey15 = new Color(217,217,217);
    static final Color grey22 = new Color(198,198,198);
    static final Color grey30 = new Color(179,179,179);
    static final Color grey45 = new Color(140,140,140);
    static final Color grey60 = new Color(102,102,102);
    static final Color yellow = new Color(255,255,230);
    static final Color black = Color.BLACK;

    /**
     * Symbol codes accepted by drawSym; any other value makes it draw nothing.
     */
    public static final int UPARROW = 0;
    public static final int DOWNARROW = 1;
    public static final int LEFTARROW = 2;
    public static final int RIGHTARROW = 3;
    public static final int CHECKMARK = 4;
    public static final int XMARK = 5;
    public static final int MINMARK = 6;
    public static final int MAXMARK = 7;
    public static final int RESTMARK = 8;

    /*
     * Matches that flags are set or not
     */
    public static final boolean testFlags(long flag, long match) {
	// True only when every bit of match is also set in flag: flag 0b1011 with match 0b0011 gives
	// 0b0011, which equals match, so true; match 0b0100 gives 0, so false. A match of 0 is always
	// true.
	if ((flag & match) != match)
	    return false;
	else
	    return true;
    }

/**
 * Finds the top-left corner of the glyph's box by centring its fixed size in r, then strokes the
 * glyph in the current colour. Up and down arrows use a 7x4 box: for r = (10, 20, 15, 10), the up
 * arrow starts at x = 10 + (15 - 7) / 2 = 14 and y = 20 + (10 - 4) / 2 = 23, and its rows widen
 * from 1 pixel at y to 7 pixels at y + 3. When r is larger than the glyph, odd leftovers round
 * toward the top-left.
 */
static public void drawSym(Graphics g, Rectangle r, int symbol) {

	boolean offset = ((r.width & 1) == 1);
	boolean offvert = ((r.height & 1) == 1);

	int x, y;

	switch (symbol) {
	case UPARROW:
	case DOWNARROW:
	    x = r.x + (r.width - 7) / 2;
	    y = r.y + (r.height - 4) / 2;

	    break;
	case LEFTARROW:
	case RIGHTARROW:
	    x = r.x + (r.width - 4) / 2;
	    y = r.y + (r.height - 7) / 2;
	    break;
	case CHECKMARK:
	    x = r.x + (r.width - 8) / 2;
	    y = r.y + (r.height - 5) / 2;
	    // For odd widths the 8-pixel checkmark moves right by one: width 15 gives (15 - 8) / 2 =
	    // 3, then 4.
	    if (offset)
		x++;
	    break;
	case XMARK:
	case MINMARK:
	case MAXMARK:
	case RESTMARK:
	    x = r.x + (r.width - 7) / 2;
	    y = r.y + (r.height - 7) / 2;
	    break;
	default:
	    // Unknown symbol codes return before any drawing.
	    return;
	}
	int xWidth, yHeight;
	// With both set to 4, each arrow's long edge spans 2 * 4 - 2 + 1 = 7 pixels, and each
	// following row is two pixels shorter, ending in a single tip pixel.
	xWidth = 4;
	yHeight = 4;

	switch (symbol) {
	case UPARROW:
	    g.drawLine(x, y + 3, x + 2 * xWidth - 2, y + 3);
	    g.drawLine(x + 1, y + 2, x + 1 + 2 * xWidth - 4, y + 2);
	    g.drawLine(x + 2, y + 1, x + 2 + 2 * xWidth - 6, y + 1);
	    g.drawLine(x + 3, y, x + 3, y);

	    break;
	case DOWNARROW:
	    g.drawLine(x, y, x + 2 * xWidth - 2, y);
	    g.drawLine(x + 1, y + 1, x + 1 + 2 * xWidth - 4, y + 1);
	    g.drawLine(x + 2, y + 2, x + 2 + 2 * xWidth - 6, y + 2);
	    g.drawLine(x + 3, y + 3, x + 3, y + 3);

	    break;
	case LEFTARROW:
	    g.drawLine(x + 3, y, x + 3, y + 2 * yHeight - 2);
	    g.drawLine(x + 2, y + 1, x + 2, y + 1 + 2 * yHeight - 4);
	    g.drawLine(x + 1, y + 2, x + 1, y + 2 + 2 * yHeight - 6);
	    g.drawLine(x, y + 3, x, y + 3);

	    break;
	case RIGHTARROW:
	    g.drawLine(x, y, x, y + 2 * yHeight - 2);
	    g.drawLine(x + 1, y + 1, x + 1, y + 1 + 2 * yHeight - 4);
	    g.drawLine(x + 2, y + 2, x + 2, y + 2 + 2 * yHeight - 6);
	    g.drawLine(x + 3, y + 3, x + 3, y + 3);

	    break;
	case CHECKMARK:
	    g.drawLine(x, y + 3, x + 2, y + 5);
	    g.drawLine(x + 1, y + 3, x + 3, y + 5);

	    g.drawLine(x + 3, y + 4, x + 6, y + 1);
	    g.drawLine(x + 4, y + 4, x + 7, y + 1);

	    break;
	case XMARK:
	    // Each diagonal of the cross is three parallel lines, giving a three-pixel-thick X inside
	    // the 7x7 box.
	    g.drawLine(x, y + 1, x + 5, y + 6);
	    g.drawLine(x + 1, y + 1, x + 5, y + 5);
	    g.drawLine(x + 1, y , x + 6, y + 5);

	    g.drawLine(x + 5, y, x, y + 5);
	    g.drawLine(x + 5, y + 1, x + 1, y + 5);
	    g.drawLine(x + 6, y + 1, x + 1, y + 6);

	    break;
	case MINMARK:
	    g.fillRect(x, y , 7, 2);
	    break;
	case MAXMARK:
	// The extra line at y + 1 doubles the top edge of the 7x7 outline drawn next.
	g.drawLine(x, y + 1, x + 6, y + 1);
	g.drawRect(x, y, 6, 6);
	    break;
	case RESTMARK:
	// Draws the back window as a partial outline spanning x + 2 to x + 6, then the front 5x5 box
	// over its lower-left part.
	g.drawLine(x+2, y, x + 6, y);
	g.drawLine(x+2, y, x + 2, y+2);
	g.drawLine(x+6, y, x + 6, y+4);
	g.drawLine(x+4, y+4, x + 6, y+4);
	g.drawRect(x, y+2, 4, 4);
	    break;
	}

    }
    /**
     * Edges start and stop one pixel short of each corner, so the four corner pixels stay
     * unpainted, and the caller's colour is restored at the end. The top flag is read only when
     * shadowed is true; otherwise the top edge is always drawn.
     */
    static public void drawButtonBorder(Graphics g, Rectangle r, boolean shadowed, Color borderColor, boolean top, boolean left, boolean bottom, boolean right) {
	Color g_c = g.getColor();
	int x = r.x, y = r.y, w = r.width, h = r.height;

	if (shadowed) {
	    g.setColor(borderColor);
	    if (top)
	    g.drawLine(x + 1, y, x + w - 2, y);
	    if (left)
	    g.drawLine(x, y + 1, x, y + h - 2);
	    if (right)
	    g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 2);
	    if (bottom)
	    g.drawLine(x + 1, y + h - 1, x + w - 2, y + h - 1);
	} else {
	    g.setColor(borderColor);
	    g.drawLine(x + 1, y, x + w - 2, y);
	    if (left)
	    g.drawLine(x, y + 1, x, y + h - 2);
	    if (right)
	    g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 2);
	    if (bottom)
	    g.drawLine(x + 1, y + h - 1, x + w - 2, y + h - 1);
	}

	g.setColor(g_c);
    }

    static public void drawButtonBorder(Graphics g, Rectangle r, boolean shadowed, Color borderColor) {
	// Draws all four edges.
	drawButtonBorder( g , r , shadowed , borderColor , true , true , true , true);
    }

    /**
     * myColors must hold at least eight entries: border, surface, left highlight and right shade,
     * then the pressed surface, the colour used as the right shade when pressed, the pressed left
     * highlight and the focus colour. Layers go down in this order: outer border, surface fill,
     * inner highlight lines, then the focus rectangle, so later layers cover earlier ones.
     */
    static public void drawButton(Graphics g, Rectangle r, boolean pressed, boolean focused, Color[] myColors, Insets insets) {
	Color c = g.getColor();
	int x = r.x, y = r.y, w = r.width, h = r.height;
	Color bord = myColors[0];
	Color surf = myColors[1];
	Color left = myColors[2];
	Color right = myColors[3];
	Color pfsurf = myColors[4];
	Color pbord = myColors[5];
	Color pfleft = myColors[6];
	Color pffoc = myColors[7];
	g.setColor(bord);
                g.drawLine(x + 1, y, x + w - 2, y);
                g.drawLine(x, y + 1, x, y + h - 2);
                g.drawLine(x + 1, y + h - 1, x + w - 2, y + h - 1);
                g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 2);

		surf = pressed ? pfsurf : surf;
		// A null surface colour skips the fill, leaving the background visible inside the frame.
		if (surf != null) {
                g.setColor(surf);
                g.fillRect(x + 1, y + 1, w - 2, h - 2);
		}
		if (pressed) {
		    left = pfleft;
		    right = pbord;
		}
		g.setColor(left);
		g.drawLine(x + 1, y + 1, x + w - 2, y + 1);
		g.drawLine(x + 1, y + 1, x + 1, y + h - 2);
		// A null right colour leaves the bottom and right inner lines undrawn.
		if (right != null) {
		    g.setColor(right);
		g.drawLine(x + 1, y + h - 2, x + w - 2, y + h - 2);
		g.drawLine(x + w - 2, y + 1, x + w - 2, y + h - 2);
		}
		if (focused) {
		    g.setColor(pffoc);
		    // Null insets put the focus rectangle on the outer bounds. With r = (0, 0, 80, 24) and
		    // insets of 3 on each side, the call is drawRect(3, 3, 73, 17), which covers pixels 3
		    // to 76 across and 3 to 20 down.
		    if (insets == null) insets = new Insets(0,0,0,0);
		    g.drawRect(x + insets.left, y + insets.top, w-insets.left-insets.right-1, h-insets.top-insets.bottom-1);
		}

	g.setColor(c);
    }
}
