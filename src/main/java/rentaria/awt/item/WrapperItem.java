/*
 * Forwards every Item call to one wrapped item, so a subclass can override a single call and keep
 * the rest; setItem swaps the target in place, and all calls after that go to the new item.
 */
package rentaria.awt.item;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**Wraps another item and forwards all Item-messages to it.*/

public class WrapperItem
	implements Item
{
	private Item m_item;
	
	public WrapperItem(Item item)
	{
		m_item=item;
	}
	
	public void setItem(Item item)
	{
		m_item=item;
	}
	
	public Item getWrappedItem()
	{
		return m_item;
	}
	
	public Object clone()
	{
		try
		{
			WrapperItem new_item=(WrapperItem)super.clone();
			// The copy gets its own clone of the wrapped item instead of sharing it; with no
			// wrapped item this line throws, the catch swallows it and null is returned.
			new_item.m_item=(Item)m_item.clone();
			return new_item;
		}catch(Exception e){}
		
		return null;
	}
	
	public boolean canDrawSelected()
	{
		return m_item.canDrawSelected();
	}
	
	public void setName(String name)
	{
		m_item.setName(name);
	}

	public String getName()
	{
		return m_item.getName();
	}

	public Dimension getPreferredSize(Component canvas, boolean isSelected)
	{
		return m_item.getPreferredSize(canvas, isSelected);
	}
	
	public Dimension getPreferredSize(Component canvas, boolean isSelected, Dimension filldim)
	{
		return m_item.getPreferredSize(canvas, isSelected, filldim);
	}
	
	public void drawItem(Graphics g, Component canvas, Rectangle r, boolean selected)
	{
		m_item.drawItem(g, canvas, r, selected);
	}
}
