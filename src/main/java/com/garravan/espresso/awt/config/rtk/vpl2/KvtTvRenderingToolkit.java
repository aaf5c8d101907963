/*
 * Base rendering toolkit for this look, extending the VPL2 toolkit with a lazily created separator
 * renderer, a line border that can leave a gap for a title, and combo box drawing.
 * getComboBoxInsets reserves room on the right for the drop-down button that drawComboBox paints,
 * both sized from DEF_COMBO_H and the shadow width. drawComboBox delegates the button face to
 * getButtonRenderer, so a subclass that overrides that method changes the combo button too.
 * Checkbox and radio button drawing pass straight to the parent.
 */
package com.garravan.espresso.awt.config.rtk.vpl2;

import com.garravan.espresso.awt.config.rtk.KvRenderingToolkit;
import com.garravan.kemro.kv.util.KvConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

public class KvtTvRenderingToolkit extends KvRenderingToolkitVpl2
{
	/**
	 * Scratch rectangle overwritten by each drawComboBox call to hold the drop-down button bounds.
	 */
	private Rectangle tmpRect = new Rectangle();
	private KvtSeparatorRenderer m_separatorRenderer;
	
	public KvtTvRenderingToolkit()
	{
		super();
	}
	
	public KvtSeparatorRenderer getSeparatorRenderer()
	{
		if (m_separatorRenderer == null)
		{
			m_separatorRenderer = new KvtSeparatorRenderer();
		}
		return m_separatorRenderer;
	}

	public void drawLineBorder(Graphics g, Rectangle r, long flags, int title_width)
	{
		boolean left = (flags & BORDER_SIDE_LEFT) == BORDER_SIDE_LEFT;
		boolean top = (flags & BORDER_SIDE_TOP) == BORDER_SIDE_TOP;
		boolean bottom = (flags & BORDER_SIDE_BOTTOM) == BORDER_SIDE_BOTTOM;
		boolean right = (flags & BORDER_SIDE_RIGHT) == BORDER_SIDE_RIGHT;

		g.setColor(KvConstants.COL_WIDGET_BORDER_DISABLED);
		// Length of the top-line run to the left of the title gap.
		int offs = 10;

		if (bottom)
		{
			g.drawLine(r.x, r.y + r.height - 1, r.x + r.width - 1, r.y + r.height - 1);
		}
		if (right)
		{
			g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height - 1);
		}
		if (left)
		{
			g.drawLine(r.x, r.y, r.x, r.y + r.height - 1);
		}
		if (top)
		{
			// Example: a title_width of 40 breaks the top line between r.x + 10 and r.x + 50,
			// leaving room for the title.
			if (title_width > 0)
			{
				g.drawLine(r.x, r.y, r.x + offs, r.y);
				g.drawLine(r.x + offs + title_width, r.y, r.x + r.width - 1, r.y);
			}
			else
			{
				g.drawLine(r.x, r.y, r.x + r.width - 1, r.y);
			}
		}
	}

	public void drawCheckbox(Graphics g,
							 Rectangle rect,
							 long flags,
							 Component o)
	{
		super.drawCheckbox(g, rect, flags, o);
	}

	public void drawRadioButton(Graphics g,
								Rectangle r,
								long flags,
								Component o)
	{
		super.drawRadioButton(g, r, flags, o);
	}

	public Insets getComboBoxInsets(long flags, Component c)
	{
		if (c.isEnabled())
		{
			// The right inset covers the button plus shadow: 6 extra pixels when the combo height
			// is 25 or less, 2 otherwise, while a disabled combo reserves no button space.
			if (KvConstants.DEF_COMBO_H <= 25)
			{
				return new Insets(2, 2, 3 + KvConstants.SHADOW_W,
								  KvConstants.DEF_COMBO_H +
								  6 +KvConstants. SHADOW_W);
			}
			return new Insets(2, 2, 3 + KvConstants.SHADOW_W,
							  KvConstants.DEF_COMBO_H +
							  2 + KvConstants.SHADOW_W);
		}
		return new Insets(2, 2, 3 + KvConstants.SHADOW_W, 3 + KvConstants.SHADOW_W);
	}

	public void drawComboBox(Graphics g,
							 Rectangle r,
							 long flags,
							 Component c)
	{

		if (! ( (flags & COMP_DISABLED) == COMP_DISABLED))
		{
			c.setForeground(KvConstants.DEF_COMBO_FONT_COL);
			drawShadow(g, getShadow(), r, 10);

			g.setColor(KvConstants.TEXT_FIELD_BG);
			g.fillRoundRect(0, 0, r.width - 1 -KvConstants. SHADOW_W,
							r.height - 1 -KvConstants. SHADOW_W, 6, 6);

			// The button area is a square as wide as the control is tall, placed flush right
			// inside the shadow at r.x + r.width - r.height - 1 - SHADOW_W.
			tmpRect.setBounds(r);
			tmpRect.width = r.height;
			tmpRect.x += r.width - tmpRect.width - 1 -KvConstants. SHADOW_W;
			tmpRect.height -= KvConstants.SHADOW_W;
			getButtonRenderer().drawButton(g, tmpRect, flags, c);

			g.setColor(KvConstants.COL_WIDGET_BORDER_SELECTED);
			g.drawRoundRect(0, 0,
							r.width - 1 -KvConstants. SHADOW_W + KvRenderingToolkit.PJWorksOffset,
							r.height - 1 -KvConstants. SHADOW_W + KvRenderingToolkit.PJWorksOffset, 6, 6);

			int x = tmpRect.x;
			int y = tmpRect.y;
			int w = tmpRect.width;
			int h = tmpRect.height;

			// Example: a 30x30 button area gives min(26 / 6, 26 / 5) + 9 = min(4, 5) + 9 = 13 for
			// the first arrow, centered at x + 15 and y + 30 - 8 = y + 22.
			int offset = Math.min( (h - 4) / 6, (w - 4) / 5) + 9;

			x += w / 2;
			y += h - (h + 2) / 4;

			drawArrow(g, x, y, offset, flags, 1, true);
			g.setColor(c.getForeground());

			x = tmpRect.x;
			y = tmpRect.y;
			w = tmpRect.width;
			h = tmpRect.height;

			// The second, light gray arrow gets half the value (13 becomes 6) and sits higher, at
			// y + 30 - 12 = y + 18 for the same 30-pixel height.
			offset /= 2;
			x += w / 2;
			y += h - (h + 8) / 3;

			drawArrow(g, x,y, offset, flags, 1, Color.lightGray);

			g.setColor(c.getForeground());
		}
		else
		{

			// A disabled combo gets the control background and no button or arrows, matching the
			// smaller right inset from getComboBoxInsets.
			c.setForeground(KvConstants.COL_FONT_TEXTFIELD_DISABLED);

			drawShadow(g, getShadow(), r, 10);

			g.setColor(KvConstants.COL_BG_CONTROL);
			g.fillRoundRect(0, 0, r.width - 1 -KvConstants. SHADOW_W,
							r.height - 1 -KvConstants. SHADOW_W, 6, 6);
			g.setColor(KvConstants.COL_WIDGET_BORDER_SELECTED);
			g.drawRoundRect(0, 0,
							r.width - 1 -KvConstants. SHADOW_W + KvRenderingToolkit.PJWorksOffset,
							r.height - 1 -KvConstants. SHADOW_W + KvRenderingToolkit.PJWorksOffset, 6, 6);

			g.setColor(KvConstants.COL_FONT_CONTROL_DISABLED);
		}

	}
}
