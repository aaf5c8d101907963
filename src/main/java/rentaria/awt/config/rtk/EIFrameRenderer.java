/*
 * Supplies colors, insets and painting for an internal frame's border and its title-bar buttons. A
 * maximized frame gets zero border insets, matching drawFrameBorder, which then only fills the
 * background. The title bar color depends on focus. Title buttons are a fixed 12 by 10 pixels with
 * no gap between them, no title icon is shown, and the exit button is not placed on the left. Most
 * setters ignore null.
 */
package rentaria.awt.config.rtk;

import rentaria.awt.config.IFrameRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;

public class EIFrameRenderer implements IFrameRenderer {
	Color m_border = SystemColor.windowBorder;
	Color m_shadow = SystemColor.controlShadow;

	Color m_frameTitle = SystemColor.activeCaptionText;
	Color m_frameTitleBar = SystemColor.activeCaption;
	Color m_frameTitleBarInactive = SystemColor.inactiveCaption;
	Color m_frameBack = SystemColor.control;
	Color m_frameTextColor = SystemColor.windowText;

	public EIFrameRenderer() {
	}

	public final void setOutlineColor(Color color) {
		if (color != null)
			m_border = color;
	}

	public final void setShadowColor(Color color) {
		if (color != null)
			m_shadow = color;
	}

	public final void setFrameTitleColor(Color color) {
		if (color != null)
			m_frameTitle = color;
	}

	public final void setFrameTitleBarColor(Color color) {
		if (color != null)
			m_frameTitleBar = color;
	}

	/**
	 * Sets the color returned by getFrameTitleBarColor when the frame lacks focus.
	 */
	public void setFrameUnactiveTitleBarColor(Color color) {
		if (color != null)
			m_frameTitleBarInactive = color;
	}

	public final void setFrameBackColor(Color color) {
		if (color != null)
			m_frameBack = color;
	}

	public final Color getOutlineColor() {
		return m_border;
	}

	public final Color getShadowColor() {
		return m_shadow;
	}

	public final Color getFrameTitleColor() {
		return m_frameTitle;
	}

	/**
	 * Returns the focused title bar color and changes nothing.
	 */
	public final Color setFrameTitleBarColor() {
		return m_frameTitleBar;
	}

	/**
	 * Returns the frame back color and changes nothing.
	 */
	public final Color setFrameBackColor() {
		return m_frameBack;
	}

	public Insets getFrameBorderInsets(long states) {
		if ((states & IFRAME_MAXIMIZED) == IFRAME_MAXIMIZED)
			return new Insets(0, 0, 0, 0);
		else
			return new Insets(2, 2, 2, 2);

	}

	public Color getFrameBackColor() {
		return m_frameBack;
	}

	public Color getFrameTitleBarColor(long states) {
		if ((states & COMP_IN_FOCUS) == COMP_IN_FOCUS)
			return m_frameTitleBar;
		else
			return m_frameTitleBarInactive;
	}

	public Color getFrameTitleColor(long states) {
		return m_frameTitle;
	}

	public void drawFrameBorder(Graphics g, Rectangle bounds,
			long states, Component component) {
		// The whole area is filled first. The caller's rectangle is then modified in place: width
		// and height are reduced by one before the outline is drawn, and restored only on the
		// non-maximized path.
		g.setColor(getFrameBackColor());
		g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		bounds.width--;
		bounds.height--;
		if ((states & IFRAME_MAXIMIZED) != IFRAME_MAXIMIZED) {
			RTKUtils.drawButtonBorder(g, bounds, false, m_border, true, true, true, true);
			g.setColor(m_shadow);
			bounds.width++;
			bounds.height++;
			// Three shadow lines are drawn: the bottom row, the right column, and a short segment
			// one row up near the bottom-right corner. For bounds 0,0,100,50 they run from (1,49)
			// to (100,49), from (99,1) to (99,48), and from (98,48) to (97,48).
			g.drawLine(bounds.x + 1, bounds.y + bounds.height - 1, bounds.x
					+ bounds.width, bounds.y + bounds.height - 1);
			g.drawLine(bounds.x + bounds.width - 1, bounds.y + 1, bounds.x
					+ bounds.width - 1, bounds.y + bounds.height - 2);
			g.drawLine(bounds.x + bounds.width - 2, bounds.y + bounds.height - 2, bounds.x
					+ bounds.width - 3, bounds.y + bounds.height - 2);
		}

	}

	public int getFrameTitleButtonHeight() {
		return 10;
	}

	public int getFrameTitleButtonWidth(int kind) {
		return 12;
	}

	public int getFrameTitleButtonGap() {
		return 0;
	}

	public boolean showFrameTitleIcon() {
		return false;
	}

	public boolean showExitOnLeft() {
		return false;
	}

	public void drawFrameTitleButton(Graphics g, Rectangle bounds, int kind,
			long states, Component component) {
		// A button is pressed when state bits 1 and 2 are both set. Kinds 0 to 3 map to symbols 5,
		// 7, 6 and 8, and any other kind draws nothing.
		boolean set = (states & 3L) == 3L;
		int symbolid;
		switch (kind) {
		case 0:
			symbolid = 5;
			break;
		case 1:
			symbolid = 7;
			break;
		case 2:
			symbolid = 6;
			break;
		case 3:
			symbolid = 8;
			break;
		default:
			return;
		}
		// The rectangle is shifted right and narrowed by one pixel for drawing, then restored
		// below so the caller's rectangle ends up unchanged. A pressed button also gets a border,
		// and its symbol is drawn one pixel lower.
		bounds.x = bounds.x + 1;
		bounds.width = bounds.width - 1;
		if (set) {
			RTKUtils.drawButtonBorder(g, bounds, set, m_border, true, true, true, true);
			bounds.y = bounds.y + 1;
		}
		g.setColor(m_frameTitle);
		RTKUtils.drawSym(g, bounds, symbolid);
		if (set)
			bounds.y = bounds.y - 1;
		bounds.x = bounds.x - 1;
		bounds.width = bounds.width + 1;
		// On return the graphics color is left set to the frame text color.
		g.setColor(m_frameTextColor);
	}

}
