/*
 * Holds settings for a button-menu item: a menu count that starts at 7, radio and flat mode flags,
 * and a selection background object. It overrides openMenuOnAction to return false.
 */
package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

public class KvtButtonMenuVisItem extends KvtModelVisItem
{
	private int m_count = 7;
	private boolean m_isRadio = false;
	private boolean m_isFlat = false;
	private Object m_selection = null;

	public KvtButtonMenuVisItem(KvtControllerInterface controller)
	{
		super(controller);
	}	
		
	public Object getSelectionBackground()
	{
		return m_selection;
	}

	public void setSelectionBackground(Object section)
	{
		m_selection = section;
	}
	public boolean isRadioMode()
	{
		return m_isRadio;
	}

	public void setRadioMode(boolean isRadio)
	{
		m_isRadio = isRadio;
	}

	public boolean isFlatMode()
	{
		return m_isFlat;
	}

	public void setFlatMode(boolean isFlat)
	{
		m_isFlat = isFlat;
	}
	
	protected boolean openMenuOnAction()
	{
		return false;
	}
	
	public int getMenuCount()
	{
		return m_count;
	}
	
	public void setMenuCount(int count)
	{
		m_count = count;
	}
}
