/*
 * Paints a combo box as a button with an optional arrow on the left or right, and reports insets
 * that reserve room for that arrow. drawButton and the focus insets m_finsets come from ButtonLF.
 * Each call to getPopupBorder returns a new line border, and the content area gets no border.
 */
package rentaria.awt.config.rtk;

import rentaria.awt.Border;
import rentaria.awt.borders.LineBorder;
import rentaria.awt.config.ComboBoxRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;

public class EComboBoxRenderer extends ButtonLF implements ComboBoxRenderer {
	Color m_arrow = SystemColor.controlText;
	boolean m_showOutline = true;
	boolean m_showArrow = true;
	public static final int ARROW_RIGHT = 0;
	public static final int ARROW_LEFT = 1;

	int m_location = ARROW_LEFT;

	public EComboBoxRenderer() {
	}

	public final void setShowArrow(boolean flag) {
		m_showArrow = flag;
	}

	/**
	 * Any value above 1 falls back to ARROW_RIGHT. Negative values are stored unchanged.
	 */
	public final void setArrowLocation(int location) {
		if (location <= 1)
			m_location = location;
		else
			m_location = 0;
	}

	public final void setShowOutline(boolean flag) {
		m_showOutline = flag;
	}

	public final void setArrowColor(Color color) {
		if (color != null)
			m_arrow = color;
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

	public final Color getArrowColor() {
		return m_arrow;

	}

	public Insets getComboBoxInsets(long states, Component component) {
		Insets rval;
		// The arrow side gets 13 pixels when the arrow is shown, and 2 pixels like the other sides
		// when it is hidden.
		if (m_location == ARROW_LEFT)
			rval = new Insets(2, m_showArrow ? 13 : 2, 2, 2);
		else
			rval = new Insets(2, 2, 2, m_showArrow ? 13 : 2);
		if ((states & COMP_MAY_GAIN_FOCUS) == COMP_MAY_GAIN_FOCUS) {
			rval.top += m_finsets.top;
			rval.left += m_finsets.left;
			rval.bottom += m_finsets.bottom;
			rval.right += m_finsets.right;
		}
		return rval;
	}

	public void drawComboBox(Graphics g, Rectangle bounds,
			long states, Component component) {
		Rectangle arrow = new Rectangle(bounds);
		// The button is pressed when bits 1 and 2 are both set. The second flag is true if bit 1,
		// bit 8 or focus is set.
		drawButton(g, arrow, (states & 3L) == 3L,
				(states & 1L) == 1L || (states & 8L) == 8L || (states & COMP_IN_FOCUS) == COMP_IN_FOCUS);

		if (m_showArrow && m_location == ARROW_LEFT) {
			arrow.width = 12;
			arrow.x = arrow.x + 2;
		} else if (m_showArrow) {
			// A right arrow sits 3 pixels in from the right edge. For x 0 and width 100 it is
			// drawn at x 85 with width 12.
			arrow.x = arrow.x + arrow.width - 12 - 3;
			arrow.width = 12;
		}
		if (m_showArrow) {
			g.setColor(m_arrow);
			RTKUtils.drawSym(g, arrow, 1);
		}
	}

	public Border getPopupBorder() {
		return new LineBorder();
	}

	public Border getContentBorder() {
		return null;
	}
}
