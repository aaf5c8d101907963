package com.garravan.kemro.kvs.teach.framework.model;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class is a container for VisItems.
 * 
 */
public class KvtVisModel {

  /**
   * Set the enablement of the KvtVisModel.
   * 
   * @param bEnabled True to enable the KvtVisModel, otherwise false.
   */
	public void setEnabled(boolean bEnabled) {
		m_bModelEnabled = bEnabled;
	}
	
  /**
   * Get the enablement of the KvtVisModel.
   */
	public boolean isEnabled() {
		return m_bModelEnabled;
	}
	
	/**
	 * Add a KvtVisItem to the KvtVisModel.
	 * 
	 * @param visItem The KvtVisItem. 
	 */
	public void addItem(KvtVisItem visItem) {
		// There is no duplicate check; the same item can be added more than once.
		m_visItems.addElement(visItem);
	}

	/** 
	 * Get the KvtVisItem elements.
	 * 
	 * @return The elements.
	 */
	public Vector elements() {
		// Returns the live Vector, not a copy, so changes made by callers alter the model.
		return m_visItems;
	}

	/**
	 * Get a KvtVisItem that is associated with the passed key.
	 * 
	 * @param key The key.
	 * @return The KvtVisItem. If no item is associated with this key null is returned.
	 */
	public KvtVisItem getVisItem(Object key) {
		Enumeration	e = m_visItems.elements();
		while (e.hasMoreElements()) {
			KvtVisItem	elem = (KvtVisItem) e.nextElement();
			// Returns the first match in insertion order. Every item checked before a match must
			// have a non-null key.
			if (elem.getKey().equals(key)) return elem;
		}
		return null;
	}

	protected Vector m_visItems = new Vector(10);
	private boolean m_bModelEnabled = true;
}
