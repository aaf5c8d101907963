/*
 * Lazily created singleton that hands a key event to registered listeners, newest first, until one
 * consumes it; the boolean result tells the caller whether any listener did.
 */
package com.garravan.kemro.kvs.teach.framework.util;

import java.awt.event.KeyEvent;
import java.util.Vector;

public class KvtKeyDispatcher
{

	private static KvtKeyDispatcher m_instance;

	public static synchronized KvtKeyDispatcher getInstance()
	{
		if (m_instance == null)
		{
			m_instance = new KvtKeyDispatcher();
		} 
		return m_instance;
	}

	private final Vector m_listeners;

	private KvtKeyDispatcher()
	{
		m_listeners = new Vector();
	}

	public boolean dispatchKeyEvent(KeyEvent e)
	{


			int size = m_listeners.size() - 1;
			// Counting down lets later-added listeners see the event first, and a listener that
			// throws is logged and skipped rather than ending dispatch.
			for(int i=size; 0 <= i; i--)
			{
				try
				{
					KvtKeyDispatcherListener elem = (KvtKeyDispatcherListener) m_listeners.elementAt(i);
					elem.handleKeyEvent(e);
					if (e.isConsumed())
						return true;
				}
				catch(Exception ex)
				{
					KvtLogger.error(this,"",ex);
				}
			}

		return false;
	}

	public void addKeyListener(KvtKeyDispatcherListener listener)
	{
		// A listener already present is not added twice.
		if (!m_listeners.contains(listener))
		{
			m_listeners.addElement(listener);
		}
	}

	public void removeKeyListener(KvtKeyDispatcherListener listener)
	{
		m_listeners.removeElement(listener);
	}
 
}
