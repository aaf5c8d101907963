/*
 * Paints a combo box as a box with an optional 12-pixel arrow column on the left or right, plus a
 * focus rectangle. Insets leave 15 pixels on the arrow side. The arrow position is set through
 * setArrowLocation. Flag bit 0x8 marks an editable box: it suppresses the focus rectangle, draws a
 * pressed inner box for the text area and touches up the outline. The popup gets a new LineBorder
 * on each call, and the content border is null.
 */
package rentaria.awt.config.rtktwo;

import rentaria.awt.Border;
import rentaria.awt.borders.LineBorder;
import rentaria.awt.config.ComboBoxRenderer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

public final class EComboBoxRenderer extends RTKBase implements ComboBoxRenderer {
    Insets   m_finsets = new Insets(2, 2, 2, 2);
    boolean  m_showOutline = true;
    boolean  m_showArrow = true;
    public static final int ARROW_RIGHT	= 0;
    public static final int ARROW_LEFT = 1;

    int m_location = ARROW_LEFT;

    public final void setShowArrow(boolean b) {
	m_showArrow = b;
    }

    public final void setArrowLocation(int loc) {
	// Values above ARROW_LEFT become ARROW_RIGHT. Negative values are stored as given, but since
	// the drawing code only compares against ARROW_LEFT they behave like ARROW_RIGHT.
	if (loc <= ARROW_LEFT) {
	    m_location = loc;
	} else {
	    m_location = ARROW_RIGHT;
	}
    }

    public final void setShowOutline(boolean b) {
	m_showOutline = b;
    }

    public final boolean getShowArrow() {
	return m_showArrow;
    }

    public final boolean getShowOutline() {
	return m_showOutline;
    }

    public final int getArrowLocation() {
	return m_location;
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

    public Insets getComboBoxInsets(long flags, Component c) {
	if (m_location == ARROW_LEFT) {
	    // 15 covers the 12-pixel arrow column plus padding. Without the arrow, the side gets the
	    // same 2 as the other side.
	    return new Insets(1, m_showArrow ? 15 : 2, 1, 2);
	} else {
	    return new Insets(1, 2, 1, m_showArrow ? 15 : 2);
	}
    }

    public void drawComboBox(Graphics g, Rectangle bounds, long flags, Component c) {
	Rectangle display = new Rectangle(bounds);
	Rectangle select  = new Rectangle(bounds);
	Rectangle exam = new Rectangle(select);
	boolean editable = (flags & 0x8L) == 0x8L;
	boolean disabled = (flags & COMP_DISABLED) == COMP_DISABLED;
	boolean focus = ((flags & COMP_IN_FOCUS) == COMP_IN_FOCUS) && !editable;

	drawBox(g, display, false, false, true, disabled);
	if (focus) {
	    g.setColor(m_focusBorder);
	    g.drawRect(display.x + m_finsets.left, display.y + m_finsets.top,
		       display.width - m_finsets.left - m_finsets.right - 1,
		       display.height - m_finsets.top - m_finsets.bottom - 1);
	}
	if (m_showArrow) {
	    // For example, bounds x 0 and width 100 give the arrow x 1 and width 12, and the text area
	    // x 12 and width 89. On the right, the arrow moves to x 88 and the text area keeps x 0 and
	    // width 89.
	    if (m_location == ARROW_LEFT) {
		exam.width = 12;
		exam.x = exam.x + 1;
		select.width -= (exam.width - 1);
		select.x = select.x + exam.width;
	    } else {
		exam.x = exam.x + (exam.width - 12);
		exam.width = 12;
		select.width -= (exam.width - 1);
	    }
	    g.setColor(disabled ? m_etchDark : m_arrowcolor);
	    RTKUtils.drawSym(g, exam, 1);
	}
	if (editable) {
	    // The text area is inset one pixel at the top and left and two in width, then drawn as a
	    // pressed box.
	    select.y++; select.x++; select.width -= 2;
	    drawBox(g, select, true, false, true, false);
	    g.setColor(m_border);
	    // A drawLine with equal endpoints sets a single pixel, so this restores the bottom-left
	    // corner pixel. The right edge gets a full line only when the arrow is on the left.
	    g.drawLine(display.x, display.y + display.height - 1,
		       display.x, display.y + display.height - 1);
	    if (m_showArrow && m_location == ARROW_LEFT) {
		g.drawLine(display.x + display.width - 1, display.y + 1,
			   display.x + display.width - 1, display.y + display.height - 1);
	    } else {
		g.drawLine(display.x + display.width - 1, display.y + display.height - 1,
			   display.x + display.width - 1, display.y + display.height - 1);
	    }
	    if (m_showArrow == true) {
		if (m_location == ARROW_LEFT) {
		    // Repaints the bottom edge under the arrow column with the up background.
		    g.setColor(m_up_back);
		    g.drawLine(display.x + 1, display.y + display.height - 1,
			       display.x + 12, display.y + display.height - 1);
		} else {
		    g.setColor(m_up_back);
		    g.drawLine(display.x + display.width - 1 - 12,
			       display.y + display.height - 1,
			       display.x + display.width - 2, display.y + display.height - 1);
		}
	    }
	}
    }

    public Border getPopupBorder() {
	return new LineBorder();
    }

    public Border getContentBorder() {
	return null;
    }
}
