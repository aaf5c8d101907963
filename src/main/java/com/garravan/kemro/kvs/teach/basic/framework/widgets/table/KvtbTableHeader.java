package com.garravan.kemro.kvs.teach.basic.framework.widgets.table;

import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableHeader;

import rentaria.datasource.DataRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * special table header whose items are aligned to character bounds.
 */
public class KvtbTableHeader extends KvTableHeader
{
	public KvtbTableHeader(KvTable etable)
	{
		super(etable);
	}
	
	
	/**
	 * creates the header renderer to use
	 * @return header renderer
	 */
	protected DataRenderer createHeaderRenderer()
	{
		return new KvtbHeaderRenderer(this);
	}
	
	
	/**
	 * header renderer with special layout settings.
	 */
	protected static class KvtbHeaderRenderer extends KvTableHeader.HeaderRenderer
	{
		private final KvtbTableHeader tableHeader;
		
		
		protected KvtbHeaderRenderer(KvtbTableHeader header)
		{
			header.super();
			tableHeader = header;
		}
		
		
		/**
		 * creates the item to draw.
		 * @param obj - strings to draw
		 * @return text item aligned to character bounds
		 */
		protected KvTextItem createTableTextItem(Object obj)
		{
			// obj must not be null, since its string form becomes the header text.
			return new KvtbTableTextItem(tableHeader, obj.toString());
		}
	}
	
	
	/**
	 * text item with character aligned layout/drawing settings.
	 */
	protected static class KvtbTableTextItem extends KvTableHeader.TableTextItem
	{
		/** width (in pixels) of one character. */
		private static final int CHAR_WIDTH = 8;
		/** height (in pixels) of one character. */
		private static final int CHAR_HEIGHT = 16;
		
		private final KvtbTableHeader tableHeader;
		
		
		private KvtbTableTextItem(KvtbTableHeader header, String string)
		{
			header.super(string);
			tableHeader = header;
		}
		
		
		/**
		 * {@inheritDoc}
		 */
		public Dimension getPreferredSize(Component component, boolean isFocussed, Dimension dim)
		{
			// Rounds down to whole characters, e.g. 37x20 becomes 32x16; anything below one
			// character becomes 0.
			dim = super.getPreferredSize(component, isFocussed, dim);
			//make sure preferred size is dividable by chars
			dim.width = dim.width / CHAR_WIDTH * CHAR_WIDTH;
			dim.height = dim.height / CHAR_HEIGHT * CHAR_HEIGHT;
			return dim;
		}
		
		
		/**
		 * {@inheritDoc}
		 */
		public void drawItem(Graphics g, Component component, Rectangle rect, boolean isFocussed)
		{
			// Works on a copy so the caller's rectangle is not changed by the shifts below.
			rect = (Rectangle)rect.clone();
			//compensate borders
			rect.x += 4;
			rect.width -= 4;
			//align coordinates to take character bounds into account
			rect.x = rect.x / CHAR_WIDTH * CHAR_WIDTH;
			// Example: x 10 plus 4 gives 14, aligned down to 8; width 30 minus 4 gives 26, aligned
			// down to 24.
			rect.y = rect.y / CHAR_HEIGHT * CHAR_HEIGHT;
			//align width/height accordingly. for now we don't reduce the bounds to text
			rect.width = rect.width > CHAR_WIDTH ? rect.width / CHAR_WIDTH * CHAR_WIDTH : CHAR_WIDTH;
			// Width and height never drop below one character, even for tiny or negative input.
			rect.height = rect.height > CHAR_HEIGHT ? rect.height / CHAR_HEIGHT * CHAR_HEIGHT : CHAR_HEIGHT;
			super.drawItem(g, component, rect, isFocussed);
		}
	}
}
