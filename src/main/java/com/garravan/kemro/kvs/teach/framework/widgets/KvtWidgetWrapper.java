package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.kemro.kv.widgets.KvPanel;

/**
 * Instances of this interface are able to return a control panel that
 * contains all the stuff required by the component of the application.
 */
public interface KvtWidgetWrapper {
    
	/**
	 * Returns the control panel this widget renders to and which can be
	 * used within a container.
	 * 
     * @return the component as a control panel.
	 */
	public KvPanel getControlPanel();
}
