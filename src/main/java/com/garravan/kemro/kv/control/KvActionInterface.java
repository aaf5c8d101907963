/*
 * An ActionListener that also stores values under string keys, can be enabled or disabled, and
 * reports property changes to registered listeners.
 */
package com.garravan.kemro.kv.control;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;


public interface KvActionInterface extends ActionListener {
	
	/**
	 * Keys for getValue and putValue.
	 */
	public static final String DEFAULT = "Default";		
	public static final String NAME = "Name";			
	public static final String MASKBUTTONMODE = "MaskButtonMode";	
	public static final String SMALL_ICON = "SmallIcon";	

	public Object getValue(String key);
	public void putValue(String key, Object obj);
                                                                   
	public void setEnabled(boolean status);
	public boolean isEnabled();
	
	public void addPropertyChangeListener(PropertyChangeListener listener);
	public void removePropertyChangeListener(PropertyChangeListener listener);
	
}
