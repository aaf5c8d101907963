package com.garravan.kemro.kvs.teach.basic.framework.widgets.item;

import com.garravan.espresso.awt.item.KvTextItem;

import java.awt.Component;
import java.awt.Dimension;

/**
 * This item rounds the preferred width up to a multiple of 8 and the preferred height
 * down to a multiple of 16.
 */
public class KvtbTextItem extends KvTextItem
{
	/**
	 * The default constructor does simply call {@link KvTextItem#KvTextItem()}.
	 * 
	 * @see KvTextItem#KvTextItem()
	 */
	public KvtbTextItem()
	{
		super();
	}
	
	/**
	 * This constructor does simply call {@link KvTextItem#KvTextItem(String)}.
	 */
	public KvtbTextItem(String text)
	{
		super(text);
	}
   
   /**
	 * Gets the preferred size but adjusts the values to fit the rounding rules.
	 */
	public Dimension getPreferredSize(Component component, boolean isSupported, Dimension grid) 
	{
		int widthRounding 	= 8;
		int heightRounding 	= 16;
		Dimension dim = super.getPreferredSize(component, isSupported, grid);
		// Rounds up. Width 17 gives (17 + 7) / 8 * 8 = 24, and 16 stays 16.
		dim.width 	= ((dim.width + widthRounding - 1) / widthRounding) * widthRounding;
		// Rounds down. Height 40 gives 40 / 16 * 16 = 32, and anything below 16 becomes 0.
		dim.height 	= (dim.height / heightRounding) * heightRounding;
		
	   return dim;
	}
}
