/*
 * Renders titled group borders for this look: only the right and bottom edges get separator lines,
 * and the top side gets a filled title-bar band instead. Line, bevel and groove borders paint
 * nothing. Title text is drawn separately by drawTitle through the title Item, at a fixed inset.
 * Line-border thickness comes from the toolkit's base border renderer instead of being defined
 * here.
 */
package com.garravan.espresso.awt.config.rtk.vpl;

import com.garravan.espresso.awt.config.rtk.KvTitledBorderRendererInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;

import rentaria.awt.item.Item;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;

public class KvTitledBorderRendererVpl implements KvTitledBorderRendererInterface, KvConstants
{

	public void drawTitledBorder(Graphics g, Rectangle rect, long flags, int offset)
	{
		// Each BORDER_SIDE bit in flags switches one part on; nothing here draws a left side.
		boolean drawTitleBackground		= ((flags & BORDER_SIDE_TOP) 	== BORDER_SIDE_TOP);
		boolean drawRightLine 			= ((flags & BORDER_SIDE_RIGHT) 	== BORDER_SIDE_RIGHT);
		boolean drawBottomLine 			= ((flags & BORDER_SIDE_BOTTOM) 	== BORDER_SIDE_BOTTOM);
		
		Color borderColor = COL_SEPARATOR;
		
		if (drawBottomLine)
		{
			g.setColor(borderColor);
			// Lines sit on the last pixel row or column inside rect (height-1, width-1), so they
			// stay within the border area.
			g.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width - 1, rect.y + rect.height - 1);
		}

		if (drawRightLine)
		{
			g.setColor(borderColor);
			g.drawLine(rect.x + rect.width - 1, rect.y, rect.x + rect.width - 1, rect.y + rect.height - 1);
		}

		if (drawTitleBackground)
		{
			g.setColor(COL_BG_STRUCTURED);
			// The band is centred on rect.y and raised by V_TEXT_OFFSET; with the 21-pixel bar it
			// starts at rect.y - 10 - V_TEXT_OFFSET, since 21/2 is 10 in integer division.
			g.fillRect(rect.x, rect.y - getTitleBarHeight() / 2 - V_TEXT_OFFSET, rect.width - 1, getTitleBarHeight());
		}
		
	}


	public int getTitledBorderThickness()
	{
		return 1;
	}


	/**
	 * Fixed title-bar height in pixels, used both for the band's height and for centring it in
	 * drawTitledBorder.
	 */
	public int getTitleBarHeight()
	{
		return 21;
	}


	public int getLineBorderThickness()
	{
		// Taken from the base border renderer, so line thickness matches the base look even though
		// drawLineBorder here paints nothing.
		return KvToolkit.getRenderingToolkit().getBaseBorderRenderer().getLineBorderThickness();
	}


	public void drawLineBorder(Graphics g, Rectangle rect, long flags, int offset)
	{
		// nothing to be drawn
	}


	public int getBevelBorderThickness()
	{
		// no bevel border
		return 0;
	}


	public void drawBevelBorder(Graphics g, Rectangle rect, long flags, int offset)
	{
		// no bevel border
	}


	public int getGrooveBorderThickness()
	{
		// no groove border
		return 0;
	}


	public void drawGrooveBorder(Graphics g, Rectangle rect, long flags, int offset)
	{
		// no groove border
	}


	public void drawTitle(Graphics g, Rectangle rect, boolean enabled, Item titleItem, Component c)
	{
		Font f = c.getFont();
		Toolkit.getDefaultToolkit().getFontMetrics(f).getHeight();

		// A null title item draws no title.
		if (titleItem != null)
		{
			KvToolkit.getRenderingToolkit().getTitledBorderRenderer().getTitleBarHeight();
										
			Dimension titleSize = titleItem.getPreferredSize(c, false);
			
			// The title is drawn at its preferred size, half of V_TEXT_OFFSET above rect.y and 5
			// pixels right of rect.x.
			int yTitle = 	rect.y - KvConstants.V_TEXT_OFFSET / 2;
			
			titleItem.drawItem(g, c, new Rectangle(rect.x + 5, yTitle, titleSize.width, titleSize.height), false);
		}
	}

}
