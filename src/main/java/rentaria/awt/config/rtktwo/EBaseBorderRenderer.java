/*
 * Paints line, bevel and groove borders on chosen sides of a rectangle, each paired with a
 * thickness query. The BORDER_SIDE_* bits of the arrangement mask select which sides are drawn. A
 * positive gap leaves a break in the top edge starting 10 pixels from the left. Colors come from
 * inherited RTKBase fields plus the two bevel colors kept here. Line and bevel borders report
 * m_borderThickness, which starts at 1, while the groove reports 2 because it draws two pixel rows
 * per side.
 */
package rentaria.awt.config.rtktwo;

import rentaria.awt.config.BaseBorderRenderer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;

public class EBaseBorderRenderer extends RTKBase implements BaseBorderRenderer {
    int m_borderThickness = 1;
    Color m_bevelDark = SystemColor.controlShadow;
    Color m_bevelLight = SystemColor.controlLtHighlight;

    public final void setBevelDarkColor(Color c) {
	m_bevelDark = c;
    }

    public final void setBevelLightColor(Color c) {
	m_bevelLight = c;
    }
    public final Color getBevelDarkColor() {
	return m_bevelDark;
    }

    public final Color getBevelLightColor() {
	return m_bevelLight;
    }

    public int getLineBorderThickness() {
	return m_borderThickness;
    }

    /**
     * Each side is a single pixel on the outermost row or column, and the far edges use -1 so they
     * land inside the bounds.
     */
    public void drawLineBorder(Graphics g, Rectangle bounds, long arrangment, int gap) {
	boolean left = (arrangment & BORDER_SIDE_LEFT) == BORDER_SIDE_LEFT;
	boolean top = (arrangment & BORDER_SIDE_TOP) == BORDER_SIDE_TOP;
	boolean bottom = (arrangment & BORDER_SIDE_BOTTOM) == BORDER_SIDE_BOTTOM;
	boolean right = (arrangment & BORDER_SIDE_RIGHT) == BORDER_SIDE_RIGHT;

	g.setColor(m_border);
	if (bottom == true) {
	    g.drawLine(bounds.x, bounds.y + bounds.height - 1,
		       bounds.x + bounds.width, bounds.y + bounds.height - 1);
	}
	if (right == true) {
	    g.drawLine(bounds.x + bounds.width - 1, bounds.y,
		       bounds.x + bounds.width - 1, bounds.y + bounds.height);
	}
	if (left == true) {
	    g.drawLine(bounds.x, bounds.y, bounds.x, bounds.y + bounds.height);
	}
	if (top == true) {
	    // With x 0 and gap 20, the top is drawn from 0 to 10 and from 30 to the right edge,
	    // leaving 11 to 29 open.
	    if (gap > 0) {
		g.drawLine(bounds.x, bounds.y, bounds.x + 10, bounds.y);
		g.drawLine(bounds.x + 10 + gap, bounds.y,
			   bounds.x + bounds.width, bounds.y);
	    } else {
		g.drawLine(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y);
	    }
	}
    }

    public int getBevelBorderThickness() {
	return m_borderThickness;
    }

    public void drawBevelBorder(Graphics g, Rectangle bounds, long arrangment, int gap) {
	boolean left = (arrangment & BORDER_SIDE_LEFT) == BORDER_SIDE_LEFT;
	boolean top = (arrangment & BORDER_SIDE_TOP) == BORDER_SIDE_TOP;
	boolean bottom = (arrangment & BORDER_SIDE_BOTTOM) == BORDER_SIDE_BOTTOM;
	boolean right = (arrangment & BORDER_SIDE_RIGHT) == BORDER_SIDE_RIGHT;
	// Bit 0x8000 of the arrangement selects the sunken variant, which changes the fill color and
	// adds a second, light line pass.
	boolean sunken = (arrangment & 0x8000L) == 0x8000L;

	// The interior is filled before any edge is drawn so the edge lines stay on top of the fill.
	g.setColor(sunken ? m_content_back_disabled : m_content_back);
	g.fillRect(bounds.x + 1, bounds.y + 1, bounds.width - 2, bounds.height - 2);
	if (sunken == true) {
	    // The sunken pass shrinks the caller's Rectangle by one in width and height and shifts the
	    // origin by (1,1), so the light etch lands one pixel down and right of the dark lines. The
	    // shrink is not undone, so the Rectangle passed in comes back one pixel smaller each way.
	    bounds.width--; bounds.height--;
	    g.translate(1, 1);
	    g.setColor(m_etchLight);
	    if (bottom == true) {
		g.drawLine(bounds.x + 1, bounds.y + bounds.height - 1,
			   bounds.x + bounds.width - 2, bounds.y + bounds.height - 1);
	    }
	    if (right == true) {
		g.drawLine(bounds.x + bounds.width - 1, bounds.y + 1,
			   bounds.x + bounds.width - 1, bounds.y + bounds.height - 2);
	    }
	    if (left == true) {
		g.drawLine(bounds.x, bounds.y + 1, bounds.x, bounds.y + bounds.height - 2);
	    }
	    if (top == true) {
		if (gap > 0) {
		    g.drawLine(bounds.x + 1, bounds.y, bounds.x + 10, bounds.y);
		    g.drawLine(bounds.x + 10 + gap, bounds.y,
			       bounds.x + bounds.width - 2, bounds.y);
		} else {
		    g.drawLine(bounds.x + 1, bounds.y, bounds.x + bounds.width - 2, bounds.y);
		}
	    }
	    g.translate(-1, -1);
	}
	// This pass uses the unshifted origin, and because bounds was already shrunk, the dark far
	// edges sit one pixel inside the light ones, forming a two-pixel etched edge. The lines start
	// at +1 and stop at -2, so corner pixels are left unpainted.
	g.setColor(sunken ? m_etchDark : m_border);
	if (bottom == true) {
	    g.drawLine(bounds.x + 1, bounds.y + bounds.height - 1,
		       bounds.x + bounds.width - 2, bounds.y + bounds.height - 1);
	}
	if (right == true) {
	    g.drawLine(bounds.x + bounds.width - 1, bounds.y + 1,
		       bounds.x + bounds.width - 1, bounds.y + bounds.height - 2);
	}
	if (left == true) {
	    g.drawLine(bounds.x, bounds.y + 1, bounds.x, bounds.y + bounds.height - 2);
	}
	if (top == true) {
	    if (gap > 0) {
		g.drawLine(bounds.x + 1, bounds.y, bounds.x + 10, bounds.y);
		g.drawLine(bounds.x + 10 + gap, bounds.y,
			   bounds.x + bounds.width - 2, bounds.y);
	    } else {
		g.drawLine(bounds.x + 1, bounds.y, bounds.x + bounds.width - 2, bounds.y);
	    }
	}
    }

    public int getGrooveBorderThickness() {
	return 2;
    }
    public void drawGrooveBorder(Graphics g, Rectangle bounds, long arrangment, int gap) {
	boolean left = (arrangment & BORDER_SIDE_LEFT) == BORDER_SIDE_LEFT;
	boolean top = (arrangment & BORDER_SIDE_TOP) == BORDER_SIDE_TOP;
	boolean bottom = (arrangment & BORDER_SIDE_BOTTOM) == BORDER_SIDE_BOTTOM;
	boolean right = (arrangment & BORDER_SIDE_RIGHT) == BORDER_SIDE_RIGHT;

	// The top is drawn first as a dark outer row and a light inner row. With a gap, both rows stop
	// at x+9 and resume at x+10+gap.
	if (top == true) {
	    if (gap > 0) {
		g.setColor(m_bevelDark);
		g.drawLine(bounds.x, bounds.y, bounds.x + 10 - 1, bounds.y);
		g.drawLine(bounds.x + 10 + gap, bounds.y,
			   bounds.x + bounds.width - 1, bounds.y);
		g.setColor(m_bevelLight);
		g.drawLine(bounds.x + 1, bounds.y + 1, bounds.x + 10 - 1, bounds.y + 1);
		g.drawLine(bounds.x + 10 + gap, bounds.y + 1,
			   bounds.x + bounds.width - 2, bounds.y + 1);
	    } else {
		g.setColor(m_bevelDark);
		g.drawLine(bounds.x, bounds.y, bounds.x + bounds.width - 1,
			   bounds.y);
		g.setColor(m_bevelLight);
		g.drawLine(bounds.x + 1, bounds.y + 1, bounds.x + bounds.width - 2,
			   bounds.y + 1);
	    }
	}
	// The dark lines run on the outer top and left edges but one pixel in from the bottom and
	// right. The light lines sit beside them, so the two colors swap order between the top-left
	// and bottom-right sides.
	g.setColor(m_bevelDark);
	if (left == true) {
	    g.drawLine(bounds.x, bounds.y, bounds.x, bounds.y + bounds.height - 1);
	}
	if (bottom == true) {
	    g.drawLine(bounds.x, bounds.y + bounds.height - 2,
		       bounds.x + bounds.width - 1, bounds.y + bounds.height - 2);
	}
	if (right == true) {
	    g.drawLine(bounds.x + bounds.width - 2, bounds.y,
		       bounds.x + bounds.width - 2, bounds.y + bounds.height - 1);
	}
	g.setColor(m_bevelLight);
	if (left == true) {
	    g.drawLine(bounds.x + 1, bounds.y + 1, bounds.x + 1, bounds.y + bounds.height - 2);
	}
	if (bottom == true) {
	    g.drawLine(bounds.x, bounds.y + bounds.height - 1,
		       bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);
	}
	if (right == true) {
	    g.drawLine(bounds.x + bounds.width - 1, bounds.y,
		       bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);
	}
    }
}
