/*
 * Base for editable cell items. It records the row, column and screen location from the last
 * sendEvent call, the bounds set by subclasses and a single value listener, and forwards focus
 * calls to an optional delegate. fireValueChanged reports the row and column from the most recent
 * sendEvent, so a value change is tied to the cell of the last delivered event. Most inherited
 * Item methods return null or false here, and subclasses supply drawing and value handling.
 */
package com.garravan.espresso.awt.item;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public abstract class KvAbstractItem implements KvItemInterface, KvFocusManagedItemInterface
{
	//internal data	
	private KvItemListener m_itemListener;
	/**
	 * Written only by sendEvent and passed to the listener by fireValueChanged; both start at 0.
	 */
	private int m_row;
	private int m_col;
	//positions of the item
	protected int m_screenLocationX;
	protected int m_screenLocationY;
	/**
	 * Item bounds, written only through setBounds.
	 */
	protected int m_x;
	protected int m_y;
	protected int m_width;
	protected int m_height;
	
	// delegate for focus management
	private KvFocusManagedItemInterface m_focusManagedItemInterface;
	
	
	protected KvAbstractItem()
	{
	
	}
	
	
	protected void setKvFocusManagedItemInterface(KvFocusManagedItemInterface focusManagedItemInterface)
	{
		m_focusManagedItemInterface = focusManagedItemInterface;
	}
	
	protected KvFocusManagedItemInterface getKvFocusManagedItemInterface()
	{
		return m_focusManagedItemInterface;
	}

	public void addKvItemListener(KvItemListener l)
	{
		// One listener is held at a time: a later call replaces the earlier one, and null stops
		// notifications.
		m_itemListener = l;
	}
	
	
	protected void fireValueChanged(Object value)
	{
		if (m_itemListener != null)
		{
			// The item passes itself together with the row and column from the last sendEvent.
			m_itemListener.valueChanged(this, value, m_row, m_col);
		}
	}
	
	
	/*
	 * from interface Item
	 */
	public boolean canDrawSelected()
	{
		return false;
	}


	public Object clone()
	{
		return null;
	}


	public String getName()
	{
		return null;
	}


	public Dimension getPreferredSize(Component cmp, boolean withBorders)
	{
		return null;
	}


	public Dimension getPreferredSize(Component cmp, boolean withBorders, Dimension resultSize)
	{
		return null;
	}


	public abstract void drawItem(Graphics g, Component cmp, Rectangle r, boolean hasFocus);
	public abstract Object getValue();
	public abstract boolean isEnabled();
	
	public void setName(String name)
	{
	}


	/*
	 * from interface KvItemInterface
	 */	
	public void sendEvent(AWTEvent event, int row, int col,
			int screenLocationX, int screenLocationY)
	{
		// The event object itself is not examined here; only the cell and screen position are
		// stored.
		m_screenLocationX 	= screenLocationX;
		m_screenLocationY 	= screenLocationY;
		m_row 				= row;
		m_col 				= col;
	}


	public abstract void setValue(Object value);
	
	protected void setBounds (int x, int y, int width, int height)
	{
		m_x = x;
		m_y = y;
		m_width = width;
		m_height = height;
	}

	
	
	/*
	 * from KvFocusManagedItemInterface
	 */
	public void assignFocus()
	{
		// Focus calls go to the delegate set by setKvFocusManagedItemInterface; without a delegate
		// they do nothing, and the queries return false.
		if(m_focusManagedItemInterface != null)
		{
			m_focusManagedItemInterface.assignFocus();
		}
	}


	public void removeFocus()
	{
		if(m_focusManagedItemInterface != null)
		{
			m_focusManagedItemInterface.removeFocus();
		}
	}


	public boolean hasFocus()
	{
		if(m_focusManagedItemInterface != null)
		{
			return m_focusManagedItemInterface.hasFocus();
		}
		else
		{
			return false;
		}
	}


	public boolean assignFocusManagement()
	{
		boolean rtn = false;
		if(m_focusManagedItemInterface != null)
		{
			rtn = m_focusManagedItemInterface.assignFocusManagement();
		}
		return rtn;
	}


	public boolean releaseFocusManagement()
	{
		boolean rtn = false;
		if(m_focusManagedItemInterface != null)
		{
			rtn = m_focusManagedItemInterface.releaseFocusManagement();
		}
		return rtn;
	}


	public boolean hasFocusManagement()
	{
		boolean rtn = false;
		if(m_focusManagedItemInterface != null)
		{		
			rtn = m_focusManagedItemInterface.hasFocusManagement();
		}
		return rtn;
	}
	
	
	public boolean isFocusManagementDisabled()
	{
		// Without a delegate, focus management counts as disabled (true), unlike the other
		// queries, which default to false.
		boolean rtn = true;
		if(m_focusManagedItemInterface != null)
		{
			rtn = m_focusManagedItemInterface.isFocusManagementDisabled();
		}
		return rtn;
	}
	
}
