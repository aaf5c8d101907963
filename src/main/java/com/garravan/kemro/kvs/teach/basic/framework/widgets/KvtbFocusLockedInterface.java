package com.garravan.kemro.kvs.teach.basic.framework.widgets;

/**
 * Implemented by widgets that can ask to keep the focus while isFocusLocked returns true.
 */
public interface KvtbFocusLockedInterface
{
	/**
	 * <i>true</i> when this interface or its subclasses should lock the focus<br/>
	 * <i>false</i> when otherwise.
	 * 
	 * @return true when the focus should lock to this class or its subclasses.
	 */
	public boolean isFocusLocked();
}
