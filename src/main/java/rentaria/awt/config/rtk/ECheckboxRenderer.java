/*
 * Paints a checkbox as a small square with an optional check mark and a focus rectangle around the
 * label area, and reports the insets a checkbox needs for that square. getCheckboxInsets reserves
 * DIMC + 3 pixels on the left, and drawCheckbox starts its focus rectangle at that same offset, so
 * the two must change together. Colors and insets live in fields. Most color setters ignore null,
 * but the two back-color setters accept it. Base and focus insets are copied in field by field and
 * handed out as clones, so callers never hold the stored objects. Label text drawing is inherited.
 */
package rentaria.awt.config.rtk;

import rentaria.awt.config.CheckboxRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;

public class ECheckboxRenderer extends ELabelRenderer implements CheckboxRenderer {
	Insets m_insets = new Insets(2, 2, 2, 2);
	Insets m_finsets = new Insets(2, 2, 2, 2);
	Color m_border = SystemColor.windowBorder;
	Color m_up_shadow = SystemColor.controlHighlight;
	Color m_down_shadow = SystemColor.controlShadow;
	Color m_up_back = SystemColor.window;
	Color m_down_back = SystemColor.control;
	Color m_check = SystemColor.controlText;
	Color m_focusBorder = RTKUtils.grey45;
	/**
	 * Width and height in pixels of the checkbox square drawn by drawCheckbox.
	 */
	private final static int DIMC = 10;
	private final static int DIMR = 10;

	public ECheckboxRenderer() {
	}

	public final void setCheckColor(Color color) {
		if (color != null)
			m_check = color;
	}

	public final void setOutlineColor(Color color) {
		if (color != null)
			m_border = color;
	}

	public final void setShadowUpColor(Color color) {
		if (color != null)
			m_up_shadow = color;
	}

	public final void setShadowDownColor(Color color) {
		if (color != null)
			m_down_shadow = color;
	}

	public final void setBackUpColor(Color color) {
		m_up_back = color;
	}

	public final void setBackDownColor(Color color) {
		m_down_back = color;
	}

	public final void setFocusMarkColor(Color color) {
		if (color != null)
			m_focusBorder = color;
	}

	public final Color getCheckColor() {
		return m_check;
	}

	public final Color getOutlineColor() {
		return m_border;
	}

	public final Color getShadowUpColor() {
		return m_up_shadow;
	}

	public final Color getShadowDownColor() {
		return m_down_shadow;
	}

	public final Color getBackUpColor() {
		return m_up_back;
	}

	public final Color getBackDownColor() {
		return m_down_back;
	}

	public final Color getFocusMarkColor() {
		return m_focusBorder;
	}

	public final Insets getBaseInsets() {
		return (Insets) m_insets.clone();
	}

	public final void setBaseInsets(Insets insets) {
		if (insets != null) {
			m_insets.top = insets.top;
			m_insets.right = insets.right;
			m_insets.bottom = insets.bottom;
			m_insets.left = insets.left;
		}
	}

	public final Insets getFocusInsets() {
		return (Insets) m_finsets.clone();
	}

	public final void setFocusInsets(Insets insets) {
		if (insets != null) {
			m_finsets.top = insets.top;
			m_finsets.right = insets.right;
			m_finsets.bottom = insets.bottom;
			m_finsets.left = insets.left;
		}
	}

	public Insets getCheckboxInsets(long states, Component component) {

		// The left inset is the square's width plus a 3-pixel gap, 10 + 3 = 13. A focusable
		// checkbox adds 2 on every side, giving left 15, to leave room for the focus rectangle.
		Insets rval = new Insets(0, DIMC + 3, 0, 0);
		if ((states & COMP_MAY_GAIN_FOCUS) == COMP_MAY_GAIN_FOCUS) {
			rval.top += 2;
			rval.left += 2;
			rval.bottom += 2;
			rval.right += 2;
		}
		return rval;
	}

	public void drawCheckbox(Graphics g, Rectangle bounds,
			long states, Component component) {
		// The square is centered vertically. For a height of 20 its top is bounds.y + (20 - 10) /
		// 2 = bounds.y + 5.
		Rectangle cbBox = new Rectangle(bounds.x, bounds.y
				+ (bounds.height - DIMR) / 2, DIMC, DIMR);

		// The down background is used only when state bits 1 and 2 are both set. The fill is inset
		// by one pixel so the border drawn next is not covered.
		if ((states & 3L) != 3L) {
			g.setColor(m_up_back);
			g.fillRect(cbBox.x + 1, cbBox.y + 1, cbBox.width - 2, cbBox.height - 2);
		} else {
			g.setColor(m_down_back);
			g.fillRect(cbBox.x + 1, cbBox.y + 1, cbBox.width - 2, cbBox.height - 2);
		}
		RTKUtils.drawButtonBorder(g, cbBox, true, m_border, true, true, true, true);

		if ((states & 4L) == 4L) {
			g.setColor(m_check);
			// The check symbol is shifted one pixel right. cbBox is local, so the shift does not
			// need undoing.
			cbBox.x += 1;
			RTKUtils.drawSym(g, cbBox, 4);
		}
		// A focus rectangle is drawn only for a focused, non-empty item, and it starts DIMC + 3
		// pixels right of bounds.x. The width is reduced by that offset plus 1 because drawRect
		// covers width + 1 pixels.
		if ((states & COMP_IN_FOCUS) == COMP_IN_FOCUS
				&& (states & EMPTY_ITEM) != EMPTY_ITEM) {
			g.setColor(m_focusBorder);
			g.drawRect(bounds.x + DIMC + 3, bounds.y,
					bounds.width - DIMC - 3 - 1, bounds.height - 1);
		}
	}
}
