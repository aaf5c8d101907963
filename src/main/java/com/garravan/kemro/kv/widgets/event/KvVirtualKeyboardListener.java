package com.garravan.kemro.kv.widgets.event;

import com.garravan.util.KChangeListener;

/**
 * Listener interface for changes in the virtual keyboard.
 */
public interface KvVirtualKeyboardListener extends KChangeListener {

}
