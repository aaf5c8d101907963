/*
 * Titled-border renderer for this look. drawTitledBorder chooses between two paths by one flag
 * bit. The first paints gradient strips for the top and bottom sides. The second draws a frame
 * header in place of the top strip, then reuses the first path with the top side cleared. Side
 * lines start below the title area in the separator color. Line, bevel and groove borders draw
 * nothing, and drawTitle centers the title vertically within the title bar height.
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

public class KvtImmTitledBorderRenderer extends KvTitledBorderRendererVpl2
{


	/**
	 * Render the titled border.
	 *
	 * @param g	  Graphics for rendering
	 * @param r	   the rectangle describing the border
	 * @param flags evt. border flags
	 */
	public void drawTitledBorder(Graphics g,
								 java.awt.Rectangle r,
								 long flags,
								 int title_width)
	{
		// With this bit set only the gradient-strip border is drawn; otherwise _drawBorder adds
		// the frame header.
		if ( (flags & 0x20000000L) != 0)
		{
			drawBorder(g, r, flags, title_width);
		}
		else
		{
			_drawBorder(g, r, flags, title_width);
		}
	}

	public void drawBorder(Graphics g,
						   java.awt.Rectangle r,
						   long flags,
						   int title_width)
	{
		if ( (flags & BORDER_SIDE_TOP) != 0)
		{
			// The strip is r.width - 1 wide and title_width pixels tall, so title_width serves as
			// the strip thickness here.
			painter1.paint(g, r.x, r.y, r.width - 1, title_width, 90);

		}

		if ( (flags & BORDER_SIDE_BOTTOM) != 0)
		{
			painter2.paint(g, r.x, r.y + r.height - title_width, r.width - 1, title_width, 90);
		}

		g.setColor(KvConstants.COL_SEPARATOR_BORDER);
		if ( (flags & BORDER_SIDE_LEFT) != 0)
		{
			// Side lines begin at r.y + title_width so they do not cross the top strip.
			g.drawLine(r.x, r.y + title_width, r.x, r.y + r.height - 1);
		}

		if ( (flags & BORDER_SIDE_RIGHT) != 0)
		{
			g.drawLine(r.x + r.width - 1, r.y + title_width, r.x + r.width - 1,
					   r.y + r.height - 1);
		}
	}

	protected void _drawBorder(Graphics g, Rectangle r, long flags,
							   int title_width)
	{

		if ( (flags & BORDER_SIDE_TOP) != 0)
		{
			KvtImmRenderingToolkit.drawFrameHeader(g, r.x, r.y, r.width,
							 getTitleBarHeight(), false, painter3);
		}
		// Clearing the top bit keeps drawBorder from painting a gradient strip over the header
		// just drawn.
		flags = flags & (~BORDER_SIDE_TOP);
		drawBorder(g, r, flags, title_width);
	}

	public int getTitledBorderThickness()
	{
		return 2;
	}
	public int getTitleBarHeight()
	{
		return KvConstants.TITLED_BORDER_HEIGHT;
	}

	public int getLineBorderThickness()
	{
		return 2;
	}

	public void drawLineBorder(Graphics g, Rectangle r, long flags,
							   int title_width)
	{
	}

	public int getBevelBorderThickness()
	{
		return 0;
	}

	public void drawBevelBorder(Graphics g, Rectangle r, long flags,
								int title_width)
	{
	}

	public int getGrooveBorderThickness()
	{
		return 0;
	}

	public void drawGrooveBorder(Graphics g, Rectangle r, long flags,
								 int title_width)
	{
	}

	public void drawTitle(Graphics g, Rectangle r, boolean drawTitleBorder,
						  Item m_title, Component c)
	{
		Font f = c.getFont();
		FontMetrics fm_ = Toolkit.getDefaultToolkit().getFontMetrics(f);
		int font_height = fm_.getHeight() + 2;

		if (m_title != null)
		{
			Dimension d = m_title.getPreferredSize(c, false);
			// Example: with a title bar height of 24 and a metrics height of 14 (font_height 16),
			// the title sits 5 pixels in from r.x and 4 pixels plus V_TEXT_OFFSET below r.y.
			Rectangle r_ = new Rectangle(r.x + 5,
										 r.y + (getTitleBarHeight() - font_height) / 2 +
										 KvConstants.V_TEXT_OFFSET, d.width, d.height);
			m_title.drawItem(g, c, r_, false);
		}
	}
	
}
