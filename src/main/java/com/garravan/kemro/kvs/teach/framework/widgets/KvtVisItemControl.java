package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;

/**
 * Defines a component which is able to handle a KvtVisItem.
 */
public interface KvtVisItemControl {
	/**
	 * Sets the visItem for this component.
	 * 
	 * @param data
	 *            an object holding all relevant information
	 */
	public void setVisItem(KvtVisItem data);
	
	/**
	 * Returns the vis item of this control; KvtVisModelRenderer calls setVisItem right after
	 * creating a control and before registering it.
	 */
	public KvtVisItem getVisItem();
	
    /**
     * Notifies this control that its vis item has changed.
     * 
     * @param ev the visitem changed event
     */
    public void visItemChanged(KvtChangedEvent ev);

	/**
	 * Frees all resources of this component.
	 */
	public void free();

}
