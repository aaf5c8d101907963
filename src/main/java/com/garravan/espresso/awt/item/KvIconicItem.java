/*
 * Icon-and-text item that wraps the given image in an image bundle for the base IconicItem and
 * adds an enabled flag. It can also force a minimum height of DEF_TREE_ROW_H. When focused it
 * paints its own selection background and text colour. Otherwise drawing is left to the base
 * class, with the disabled flag taken from this item.
 */
package com.garravan.espresso.awt.item;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;

import rentaria.awt.item.IconicItem;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class KvIconicItem extends IconicItem
{
	/**
	 * Holds the result of the last getPreferredSize call, replaced on each call.
	 */
	private Dimension prefSize 	= new Dimension();
	/**
	 * When true, getPreferredSize raises the height to at least DEF_TREE_ROW_H; on by default.
	 */
	private boolean fixHeight	= true;
	private boolean enabled		= true;

	
	public KvIconicItem()
	{
		super();
	}


	public KvIconicItem(Image img)
	{
		super(KvToolkit.createImageBundle(img));
	}


	public KvIconicItem(Image img, String text)
	{
		super(KvToolkit.createImageBundle(img), text);
	}


	public KvIconicItem(Image img, String text, int alignHorz, int alignVert)
	{
		super(KvToolkit.createImageBundle(img), text, alignHorz, alignVert);
	}

	
	public void setFixHeight(boolean value)
	{
		fixHeight = value;
	}


	public boolean isFixHeight()
	{
		return fixHeight;
	}
	
	
	public void setEnabled(boolean isEnabled)
	{
		enabled = isEnabled;
	}
	
	
	public boolean isEnabled()
	{
		return enabled;
	}
	

	/**
	 * always unmarked
	 * 
	 * @see rentaria.awt.item.IconicItem#canDrawSelected()
	 */
	public boolean canDrawSelected()
	{
		return false;
	}


	public Dimension getPreferredSize(Component cmp, boolean withBorders, Dimension resultSize)
	{
		prefSize = super.getPreferredSize(cmp, withBorders, resultSize);
		
		// Only the height changes and only upward: a shorter result becomes DEF_TREE_ROW_H, a
		// taller one stays.
		if (fixHeight && (prefSize.height < KvConstants.DEF_TREE_ROW_H))
		{
			prefSize.height = KvConstants.DEF_TREE_ROW_H;
		}
		return prefSize;
	}


	/**
	 * draw TableCellText (selected, focused/not-focused)
	 */
	protected void drawText(Graphics g, String text, Rectangle textRect, boolean hasFocus, boolean disabled)
	{
		if (hasFocus)
		{			
			FontMetrics fm = g.getFontMetrics();
			
			//Markierung bis einschließlich letzter Spalte. ACHTUNG!: 
			//Auch linke "grid-linie" muss wegen focus markiert werden (-2 + 1)
			g.setColor(KvConstants.COL_BG_SELECTED);
			// With textRect x=10 and width 50, the fill spans x=8 to 58.
			g.fillRect(textRect.x - 2, textRect.y - 1, textRect.width + 1, textRect.height);
			
			if (isEnabled())
			{
				g.setColor(KvConstants.COL_FONT_SELECTED);
			}
			else
			{
				g.setColor(KvConstants.COL_FONT_TEXTFIELD_DISABLED);
			}
			
			// The baseline is textRect.y plus the font ascent, so the text's top lines up with
			// textRect.y.
			g.drawString(text, textRect.x, textRect.y + fm.getAscent());
		}
		else
		{
			// The disabled argument is replaced by this item's own enabled state.
			super.drawText(g, text, textRect, hasFocus, !enabled);
		}
	}
	

}
