/*
 * Callback for each key event the dispatcher passes on; consuming the event stops delivery to the
 * remaining listeners.
 */
package com.garravan.kemro.kvs.teach.framework.util;

import java.awt.event.KeyEvent;

public interface KvtKeyDispatcherListener
{
	  void handleKeyEvent(KeyEvent e);
}
