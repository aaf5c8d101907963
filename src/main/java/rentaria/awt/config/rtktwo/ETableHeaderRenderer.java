/*
 * Paints table header buttons with a light grey fill and an outlined border in a settable color;
 * drawTHButton restores the caller's Graphics color when done.
 */
package rentaria.awt.config.rtktwo;

import rentaria.awt.config.TableHeaderRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * The default implementation of a class that draws table header
 * buttons with a light grey face and an outlined button border.
 *
 */
public class ETableHeaderRenderer implements TableHeaderRenderer {
    Color m_border                          = RTKUtils.black;


    public final void setOutlineColor(Color c) {
	// A null color is ignored, so the previous outline color stays in use.
	if (c != null) {
	    m_border = c;
	}
    }

    public final Color getOutlineColor() {
	return m_border;
    }


    public Insets getTHButtonInsets(long state, Component context) {
	return new Insets(2, 2, 2, 2);
    }

    public void drawTHButton(Graphics g, Rectangle b, long state, Component context) {
	Color   c = g.getColor();
	g.setColor(RTKUtils.grey15);
	g.fillRect(b.x, b.y, b.width, b.height);
	// Dragged only when both bits of 0xc00000 are set; the caller's Rectangle is changed in place,
	// e.g. x=10, width=50 becomes x=9, width=51 when not dragged.
	boolean dragged = (state & 0xc00000L) == 0xc00000L;
	if (!dragged) {
	    b.x -= 1;
	    b.width += 1;
	} else {
	    b.width += 1;
	}
	// The pressed look is requested only when both low state bits are set.
	RTKUtils.drawButtonBorder(g, b, (state & 3L) ==
			 3L, m_border, true,
			 true, true, true);
	g.setColor(c);

    }

    public boolean indentWhenPressed() {
	return true;
    }
}
