/*
 * Holds the padding and border switches for a button look and paints the button frame through the
 * inherited drawBox. Base insets always apply. Focus insets are added on top of them only when
 * focus is requested, and drawButton uses the same focus insets to place the focus rectangle
 * inside the box. Setters copy values into the existing Insets objects and getters return clones,
 * so callers of the getters get copies.
 */
package rentaria.awt.config.rtktwo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

class ButtonLF extends ELabelRenderer {
    Insets   m_insets = new Insets(2, 2, 2, 2);
    Insets   m_finsets = new Insets(2, 2, 2, 2);
    boolean  m_drawBorder = true;
    boolean  m_squaredCorners = false;

    public final void setSquaredCorners(boolean b) {
	m_squaredCorners = b;
    }
    public final boolean getSquaredCorners() {
	return m_squaredCorners;
    }
    public void setButtonBorder(boolean b) {
	m_drawBorder = b;
    }
    public boolean getButtonBorder() {
	return m_drawBorder;
    }
    public final Insets getBaseInsets() {
	return (Insets) m_insets.clone();
    }
    public final void setBaseInsets(Insets i) {
	if (i != null) {
	    m_insets.top = i.top;
	    m_insets.right = i.right;
	    m_insets.bottom = i.bottom;
	    m_insets.left = i.left;
	}
    }
    public final Insets getFocusInsets() {
	return (Insets) m_finsets.clone();
    }
    public final void setFocusInsets(Insets i) {
	if (i != null) {
	    m_finsets.top = i.top;
	    m_finsets.right = i.right;
	    m_finsets.bottom = i.bottom;
	    m_finsets.left = i.left;
	}
    }
    /**
     * Starts from a copy of the base insets so the stored object stays unchanged, e.g. base
     * (2,2,2,2) plus focus (2,2,2,2) gives (4,4,4,4), or a plain copy of base when hasFocus is
     * false.
     */
    final Insets getInsets(boolean hasFocus) {
	Insets n = (Insets) m_insets.clone();
	if (hasFocus) {
	    n.top += m_finsets.top;
	    n.left += m_finsets.left;
	    n.bottom += m_finsets.bottom;
	    n.right += m_finsets.right;
	}
	return n;
    }
    final void drawButton(Graphics g, Rectangle f, boolean down, boolean hasFocus,
			  boolean mouseinside) {
	Color old = g.getColor();
	// With borders switched off nothing is painted, not even the box, though the original color is
	// still put back.
	if (!m_drawBorder) {
	    g.setColor(old);
	    return;
	}
	drawBox(g, f, down, m_squaredCorners, true, mouseinside);
	if (hasFocus) {
	    g.setColor(m_focusBorder);
	    // The -1 keeps the outline inside the focus insets because drawRect covers width+1 pixels,
	    // e.g. width 50 with left and right 2 gives drawRect width 45, spanning x+2 to x+47.
	    g.drawRect(f.x + m_finsets.left, f.y + m_finsets.top,
		       f.width - m_finsets.left - m_finsets.right - 1,
		       f.height - m_finsets.top - m_finsets.bottom - 1);
	}
	g.setColor(old);
    }

    public boolean indentWhenPressed() {
	return true;
    }

}
