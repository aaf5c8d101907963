/*
 * Draws a 10 by 10 check box at the left of its bounds, centered vertically, and reserves room for
 * it through the left inset. The fill, border and check mark follow the pressed, disabled and
 * selected bits. The disabled state first draws a light copy one pixel down and right, then the
 * dark drawing over it. A focus rectangle surrounds the label area to the right of the box.
 */
package rentaria.awt.config.rtktwo;

import rentaria.awt.config.CheckboxRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;

public class ECheckboxRenderer extends ELabelRenderer implements CheckboxRenderer {
    Insets   m_insets = new Insets(2, 2, 2, 2);
    Insets   m_finsets = new Insets(2, 2, 2, 2);
    Color    m_check = SystemColor.controlText;
    private static final int DIMC = 10;
    private static final int DIMR = 10;

    public final void setCheckColor(Color c) {
	if (c != null) {
	    m_check = c;
	}
    }

    public final Color getCheckColor() {
	return m_check;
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

    public Insets getCheckboxInsets(long flags, Component c) {
	// Left inset 13 is the 10-pixel box plus 3 pixels of spacing. A focusable component adds 2 on
	// every side, giving left 15.
	Insets retVal = new Insets(0, DIMC + 3, 0, 0);
	if ((flags & COMP_MAY_GAIN_FOCUS) == COMP_MAY_GAIN_FOCUS) {
	    retVal.top += 2;
	    retVal.left += 2;
	    retVal.bottom += 2;
	    retVal.right += 2;
	}
	return retVal;
    }

    public void drawCheckbox(Graphics g, Rectangle bounds, long flags, Component c) {
	// Centers the box vertically, e.g. bounds height 20 puts the box at y+5.
	Rectangle dim = new Rectangle(bounds.x, bounds.y + ((bounds.height - DIMR) / 2),
				      DIMC, DIMR);
	// The down background is used only when both of the low two flag bits are set. Any other
	// combination uses the up background.
	if ((flags & 0x3L) != 0x3L) {
	    g.setColor(m_up_back);
	    g.fillRect(dim.x + 1, dim.y + 1, dim.width - 2, dim.height - 2);
	} else {
	    g.setColor(m_down_back);
	    g.fillRect(dim.x + 1, dim.y + 1, dim.width - 2, dim.height - 2);
	}

	boolean disabled = ((flags & COMP_DISABLED) == COMP_DISABLED);

	if (disabled) {
	    // The light copy is drawn first, offset by (1,1), so the dark border drawn next sits over
	    // it as an etched outline.
	    g.translate(1, 1);
	    RTKUtils.drawButtonBorder(g, dim, true, m_etchLight, true, true, true, true);
	    if ((flags & STATE_SELECTED) == STATE_SELECTED) {
		g.setColor(m_etchLight);
		// The symbol is shifted one pixel right, and dim.x is restored so the later border and
		// check use the original position.
		dim.x += 1;
		RTKUtils.drawSym(g, dim, 4);
		dim.x -= 1;
	    }
	    g.translate(-1, -1);
	}
	RTKUtils.drawButtonBorder(g, dim, true, disabled ? m_etchDark : m_border, true, true, true, true);
	if ((flags & STATE_SELECTED) == STATE_SELECTED) {
	    g.setColor(disabled ? m_etchDark : m_check);
	    dim.x += 1;
	    RTKUtils.drawSym(g, dim, 4);
	    dim.x -= 1;
	}
	// The focus outline starts at x+13, the same offset as the left inset, and is skipped for
	// EMPTY_ITEM entries.
	if ((flags & COMP_IN_FOCUS) == COMP_IN_FOCUS && (flags & EMPTY_ITEM) != EMPTY_ITEM) {
	    g.setColor(m_focusBorder);
	    g.drawRect(bounds.x + DIMC + 3, bounds.y,
		       bounds.width - DIMC - 3 - 1, bounds.height - 1);
	}
    }
}
