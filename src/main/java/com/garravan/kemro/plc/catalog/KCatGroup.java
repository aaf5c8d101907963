package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.util.EventListenerList;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class creates a group (collection of cache objects), kept per CPU id.
 * It supports the managing of the group members and notifies registered
 * listeners when the group has changed.
 *
 * @see #getCpuCnt()
 * @see #getGroupElements()
 * @see com.garravan.kemro.plc.catalog.KCatReadable
 */
public class KCatGroup
{
	/**
	 * This maps an Integer CPU id to a Vector of members. A key is created on the first add and
	 * dropped only by removeAll. So getCpuCnt also counts CPUs whose vector has been emptied by
	 * remove.
	 */
	private Hashtable m_elements = new Hashtable();
	private long m_refreshTime = 200;

	/**
	 * Sets the refresh time to read the members of this group from the PLC. 
	 */
	public void setRefreshTime(long value)
	{
		m_refreshTime = value;
	}

	/**
	 * Gets the refresh time.
	 */
	public long getRefreshTime()
	{
		return m_refreshTime;
	}

	/**
	 * Adds a new item to the group. 
	 */
	public void add(KCatBaseObj obj)
	{
		// Duplicates are not checked, so the same object added twice is held twice.
		Integer cpuId = new Integer(obj.getCpuId());
		if(m_elements.containsKey(cpuId))
		{
			((Vector)m_elements.get(cpuId)).addElement(obj);
		}
		else
		{
			Vector groupElement = new Vector();
			groupElement.addElement(obj);
			
			m_elements.put(cpuId, groupElement);
		}
	}

	/**
	 * Adds a new readable item to the group.
	 */
	public void add(KCatReadable obj)
	{
		Integer cpuId = new Integer(obj.getCpuId());
		if(m_elements.containsKey(cpuId))
		{
			((Vector)m_elements.get(cpuId)).addElement(obj);
		}
		else
		{
			Vector groupElement = new Vector();
			groupElement.addElement(obj);
			
			m_elements.put(cpuId, groupElement);
		}
	}

	/**
	 * Removes a item from the group.
	 */
	public void remove(KCatBaseObj obj)
	{
		// Only the first occurrence is removed. An unknown CPU id is ignored.
		Integer cpuid = new Integer(obj.getCpuId());
		if(m_elements.containsKey(cpuid))
		    ((Vector)m_elements.get(cpuid)).removeElement(obj);
	}

	/**
	 * Removes a readable item from the group.
	 */
	public void remove(KCatReadable obj)
	{
		Integer cpuid = new Integer(obj.getCpuId());
		if(m_elements.containsKey(cpuid))
		    ((Vector)m_elements.get(cpuid)).removeElement(obj);
	}

	/**
	 * Gets the number of the associated PLC CPUs.
	 */
	public int getCpuCnt()
	{
		return m_elements.size();
	}

	/**
	 * Gets the PLC objects associated with this group.
	 */
	public Vector getGroupElements()
	{
		// A new flat Vector is returned. The order across CPUs follows the Hashtable enumeration,
		// not the order in which members were added.
		Vector groupElements = new Vector();
		Enumeration opt = m_elements.elements();
		while(opt.hasMoreElements())
		{
			Vector cpuElm = (Vector)opt.nextElement();
			Enumeration opt2 = cpuElm.elements();
			while(opt2.hasMoreElements())
			{
				groupElements.addElement(opt2.nextElement());
			}
		}
		return groupElements;
	}

	/**
	 * Gets the cpu list of the group.
	 */
	public Hashtable getTable()
	{
		// The live table is returned. Changes made through it alter the group directly.
		return m_elements;
	}

	/**
	 * Removes all cache objects from the group.
	 */
	public void removeAll()
	{
		Enumeration cpus = m_elements.keys();

		Vector elm = null;

		while(cpus.hasMoreElements())
		{
			// Each removed member vector is also emptied. Callers still holding a vector from
			// getTable therefore see it cleared.
			elm = (Vector)m_elements.remove(cpus.nextElement());

			if(elm != null)
				elm.removeAllElements();
		}
	}

	/**
	 * Registers a new value changed listener.
	 */
	public void addListener(ValueChangedListener l)
	{
		if(eventListenerlist == null)
			eventListenerlist = new EventListenerList();

		eventListenerlist.add(ValueChangedListener.class, l);
	}

	/**
	 * Removes a value changed listener.
	 */
	public void removeListener(ValueChangedListener l)
	{
		if(eventListenerlist != null)
			eventListenerlist.remove(ValueChangedListener.class, l);
	}
	
	/**
	 * Has each cache object of the group notify its own listeners: the service's refresh notifies
	 * the group only, once per pass.
	 */
	public void fireElementsChanged()
	{
		Vector elements = getGroupElements();
		for(int i = 0; i < elements.size(); i++)
			if(elements.elementAt(i) instanceof KCatBaseObj)
				((KCatBaseObj)elements.elementAt(i)).fireValueChanged();
	}

	/**
	 * Notifies all registered value changed listeners that the group has changed.
	 */
	public void fireGroupChanged()
	{
		if(eventListenerlist == null) return;

		Object[] listeners = eventListenerlist.getListenerList();

		// Process the listeners last to first, notifying
		// those that are interested in this event
		for(int i = listeners.length-2; i >= 0; i-=2)
			if(listeners[i] == ValueChangedListener.class)
			{
				// One event with this group as its source is created on the first notification. It
				// is reused for every later one.
				if(changeEvent == null)
					changeEvent = new ValueChangedEvent(this);

				((ValueChangedListener)listeners[i+1]).valueChanged(changeEvent);
			}
	}
	
	protected EventListenerList eventListenerlist = new EventListenerList();
	private ValueChangedEvent changeEvent;
}
