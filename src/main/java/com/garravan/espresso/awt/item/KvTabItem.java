/*
 * Tab label that shows a row of icons side by side, 5 pixels apart. Its size is computed once in
 * the constructor from the icons' widths and heights. Disabled drawing uses dimmed copies, created
 * when first needed and cached per icon. Icon rows narrower than TAB_MIN_W are centred in the
 * drawing rectangle.
 */
package com.garravan.espresso.awt.item;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.util.KvConstants;

import rentaria.awt.item.Item;
import rentaria.image.ImageUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class KvTabItem implements Item
{
	private String name;
	private Image icons[];
	private int itemWidth;
	private int itemHeight;
	private Image disabledImage[];
	private int gap 	=5;
	

	public KvTabItem(Image[] icons, Component c)
	{
		this.icons = icons;
		// The dimmed-image cache has one slot per icon, filled in drawItem.
		disabledImage = new Image[icons.length];
		for (int i=0; i<icons.length; i++)
		{
			if (i>0)
			{
				// Width is the icon widths plus a gap between neighbours: icons 16 and 20 wide
				// give 16 + 5 + 20 = 41, and height is the tallest icon.
				itemWidth += gap;
			}
			int width = icons[i].getWidth(c);
			itemWidth += width;
			itemHeight = Math.max(itemHeight, icons[i].getHeight(c));
		}
	}
	
	
	/**
	 * -> always unmarked
	 * 
	 * @see rentaria.awt.item.Item#canDrawSelected()
	 */
	public boolean canDrawSelected()
	{
		return false;
	}


	/**
	 * @see rentaria.awt.item.Item#setName(java.lang.String)
	 */
	public void setName(String name)
	{
		this.name = name;
	}


	/**
	 * @see rentaria.awt.item.Item#clone()
	 */
	public Object clone()
	{
		try
		{
			// On success the copy shares the icon array and the dimmed-image cache with this item;
			// any exception is logged at debug level and null is returned.
			KvTabItem tc = (KvTabItem) super.clone();
			tc.name		= name;
			tc.icons	= icons;
			return tc;
		}
		catch (Exception e)
		{
			Category.getInstance(KvTabItem.class.getName()).debug(null, e);
		}
		return null;
	}


	/**
	 * @see rentaria.awt.item.Item#getName()
	 */
	public String getName()
	{
		return name;
	}


	/**
	 * @see rentaria.awt.item.Item#getPreferredSize(java.awt.Component, boolean)
	 */
	public Dimension getPreferredSize(Component cmp, boolean drawOnlySelectionMark)
	{
		Dimension resultSize = new Dimension();
		
		return getPreferredSize(cmp, drawOnlySelectionMark, resultSize);
	}


	/**
	 * @see rentaria.awt.item.Item#getPreferredSize(java.awt.Component, boolean, java.awt.Dimension)
	 */
	public Dimension getPreferredSize(Component cmp, boolean drawOnlySelectionMark, Dimension resultSize)
	{
		// Returns the sizes fixed in the constructor, written into the caller's Dimension.
		resultSize.width  = itemWidth;
		resultSize.height = itemHeight;
		return resultSize;
	}


	/**
	 * @see rentaria.awt.item.Item#drawItem(java.awt.Graphics, java.awt.Component, java.awt.Rectangle, boolean)
	 */
	public void drawItem(Graphics g, Component cmp, Rectangle r, boolean disabled)
	{
		if (icons != null)
		{
			int actX = 0;
			int width = 0;
			Image actImage = null;
	
			// Icons are centred only when the total width is below TAB_MIN_W: r.width 60 and
			// prefWidth 41 give actX = 9; otherwise they start at r.x.
			int prefWidth = getPreferredSize(cmp, disabled).width;
			if (prefWidth < KvConstants.TAB_MIN_W)
			{
				actX = (r.width - prefWidth) / 2;
			}
			
			for (int i=0 ; i<icons.length; i++)
			{
				actImage = icons[i];
				if (disabled)
				{
					if (disabledImage[i] == null)
					{
						// Each dimmed copy is made once and reused on later disabled draws.
						disabledImage[i] = ImageUtils.createDimImage(actImage);
					}
					actImage = disabledImage[i];
	  			}
	  			
	   			// actX moves past the previous icon's width, plus the gap after the first icon,
	   			// matching the constructor's width sum.
	   			actX += width;
	   			if (i > 0)
	   			{
	   				actX += gap;
	   			}
	   			width = icons[i].getWidth(cmp);
	   			
	  			// Every icon gets the same top, centred by the tallest icon's height, so shorter
	  			// icons align at the top.
	  			int actY = r.y + (r.height - itemHeight) / 2;
	   			  			
	   			g.drawImage(actImage, r.x + actX, actY, cmp);
			}
		}		
	}
	
}
