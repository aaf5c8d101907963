/*
 * Callback receiving each table selection change as a KvTableSelectionEvent.
 */
package com.garravan.kemro.kv.widgets.table;

import java.util.EventListener;

public interface KvTableSelectionListenerInterface extends EventListener
{
	public void valueChanged(KvTableSelectionEvent e);
}
