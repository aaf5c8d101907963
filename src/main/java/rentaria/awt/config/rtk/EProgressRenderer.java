/*
 * Draws a progress meter as a thin track plus a bar whose length is proportional to a progress
 * value clamped to 0–100, either vertically or horizontally. The track's thickness is
 * m_progressSpan, centered across the bounds. Both the track and the bar are drawn by
 * RTKUtils.drawButton, using an eight-color array and the focus insets. Most color setters ignore
 * null, but the two back-color setters accept it. Insets are copied in and cloned out.
 */
package rentaria.awt.config.rtk;

import rentaria.awt.config.ProgressRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;

public class EProgressRenderer implements ProgressRenderer {
	Insets m_insets = new Insets(2, 2, 2, 2);
	Insets m_finsets = new Insets(2, 2, 2, 2);
	Color m_border = SystemColor.windowBorder;
	Color m_up_shadow_light = SystemColor.controlLtHighlight;
	Color m_up_shadow_dark = SystemColor.controlShadow;
	Color m_down_shadow_dark = SystemColor.controlDkShadow;
	Color m_down_shadow_light = SystemColor.controlLtHighlight;
	Color m_up_back = SystemColor.control;
	Color m_down_back = SystemColor.control;
	Color m_focusBorder = RTKUtils.grey45;
	/**
	 * The track's thickness in pixels, measured across the direction of progress.
	 * getProgressMeterSpan also reports it.
	 */
	int m_progressSpan = 6;

	public EProgressRenderer() {
	}

	public final void setOutlineColor(Color color) {
		if (color != null)
			m_border = color;
	}

	public final void setShadowUpLightColor(Color color) {
		if (color != null)
			m_up_shadow_light = color;
	}

	public final void setShadowUpDarkColor(Color color) {
		if (color != null)
			m_up_shadow_dark = color;
	}

	public final void setShadowDownLightColor(Color color) {
		if (color != null)
			m_down_shadow_light = color;
	}

	public final void setShadowDownDarkColor(Color color) {
		if (color != null)
			m_down_shadow_dark = color;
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

	public final void setProgressSpan(int span) {
		m_progressSpan = span;
	}

	public final Color getOutlineColor() {
		return m_border;
	}

	public final Color getShadowUpLightColor() {
		return m_up_shadow_light;
	}

	public final Color getShadowUpDarkColor() {
		return m_up_shadow_dark;
	}

	public final Color getShadowDownLightColor() {
		return m_down_shadow_light;
	}

	public final Color getShadowDownDarkColor() {
		return m_down_shadow_dark;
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

	public void drawProgressMeter(Graphics g, Rectangle bounds, int progress,
			int orientation, Component comp) {
		// The array is built on every call, so colors changed through the setters take effect on
		// the next paint.
		Color quad[] = { m_border, m_up_back, m_up_shadow_light,
				m_up_shadow_dark, m_down_back, m_down_shadow_light,
				m_down_shadow_dark, m_focusBorder };
		// Orientation 1 is vertical: the track is narrowed to the span and centered. A width of 20
		// with span 6 moves x right by 7. The caller's rectangle is modified in place from here
		// on.
		if (orientation == 1) {
			bounds.x += (bounds.width - m_progressSpan) / 2;
			bounds.width = m_progressSpan;
		} else {
			bounds.y += (bounds.height - m_progressSpan) / 2;
			bounds.height = m_progressSpan;
		}
		RTKUtils.drawButton(g, bounds, true, false, quad, m_finsets);
		// Out-of-range progress is clamped: -5 becomes 0 and 150 becomes 100.
		if (progress < 0)
			progress = 0;
		else if (progress > 100)
			progress = 100;
		// A vertical bar grows up from the bottom. For height 50 and progress 40, h = 40 * 50 /
		// 100 = 20 and y moves down by 30. Multiplying before dividing keeps the integer result
		// close: 1% of 50 truncates to 0.
		if (progress != 0 && orientation == 1) {
			int h = progress * bounds.height / 100;
			g.setColor(RTKUtils.black);
			bounds.y = bounds.y + bounds.height - h;
			bounds.height = h;
			RTKUtils.drawButton(g, bounds, false, false, quad, m_finsets);
		} else {
			// This branch also handles zero progress in the vertical case, where the width becomes
			// 0 and no bar is drawn. Horizontally, width 200 at 25% gives a 50-pixel bar.
			bounds.width = progress * bounds.width / 100;
			if (progress != 0)
				RTKUtils.drawButton(g, bounds, false, false, quad, m_finsets);
		}
	}

	public int getProgressMeterSpan() {
		return m_progressSpan;
	}
}
