/*
 * Draws a separator-style titled border: a gradient strip at the top, a frame header gap pixels
 * below it, and side lines down to the bottom. drawTitledBorder stores the header position in
 * lineOffset and drawTitle reads it to place the text, so the border must be drawn before the
 * title for the two to line up. The bottom side is always left undrawn.
 */
package com.garravan.espresso.awt.config.rtk.vpl2;

import com.garravan.kemro.kv.util.KvConstants;

import rentaria.awt.item.Item;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;

public class KvtSeparatorRenderer extends KvTitledBorderRendererVpl2 {

	/**
	 * Distance from the top to the header, recomputed on each drawTitledBorder call as title_width
	 * plus gap.
	 */
	protected int lineOffset = 0;
	protected int gap = 4;
	protected boolean smallDevice	= false;
	
	public KvtSeparatorRenderer() {
		super();
	}

	/**
	 * change gap between top line and titlebar
	 * @param newGap
	 */
	public void setGap(int newGap) {
		gap = newGap;
	}
	
	/**
	 * set Border for small PJ-Device
	 * @param small smallDevice
	 * 
	 */
	public void setSmallDevice(boolean small){
		smallDevice = small;
	}
	
	public void drawTitledBorder(Graphics g, Rectangle r, long flags,
								 int title_width) {
									 
		flags &= ~BORDER_SIDE_BOTTOM;
		// Example: title_width 20 and gap 4 give lineOffset 24, so the header starts at r.y + 24
		// with its height capped by the remaining r.height - 24.
		lineOffset = title_width + gap;
		g.setColor(KvConstants.COL_BG_WIDGET);
		g.fillRect(0, 4, r.width, lineOffset);
		
		int offset = 2;
		// Small devices inset the header and left line by 1 pixel instead of 2; the right line
		// sits 2 pixels further in, at r.width - 3 or r.width - 4.
		if (smallDevice) offset = 1;
		KvRenderingToolkitVpl2.drawFrameHeader(g, r.x + offset, r.y + lineOffset, r.width - 2 * offset, Math.min(r.height - lineOffset, getTitleBarHeight()), false, painter3);
		
		painter2.paint(g, r.x + 1, 0, r.width - gap, title_width + 1, 90);
		g.setColor(KvConstants.COL_BG_WIDGET);
		g.fillRect(0, title_width + 1, r.width, 1);

		g.setColor(KvConstants.COL_SEPARATOR_BORDER);
		g.drawLine(r.x + offset, lineOffset+ gap, r.x + offset, r.y + r.height - 1);
		offset += 2;
		g.drawLine(r.x + r.width - offset, lineOffset + gap, r.x + r.width - offset, r.y + r.height - 1);
	}

	public void drawTitle(Graphics g, Rectangle r, boolean drawTitleBorder,
						  Item m_title, Component c) {
		Font f = c.getFont();
		FontMetrics fm_ = Toolkit.getDefaultToolkit().getFontMetrics(f);
		int font_height = fm_.getHeight() + 2;

		if (m_title != null) {
			Dimension d = m_title.getPreferredSize(c, false);
			Rectangle r_ = new Rectangle(r.x + 5,
										 r.y + lineOffset +
											(getTitleBarHeight() -
											 font_height) / 2 + KvConstants.V_TEXT_OFFSET,
										 d.width, d.height);
			m_title.drawItem(g, c, r_, false);
		}
	}
	
	
}
