/*
 * Listener notified with a VisibilityChangeEvent carrying a user level and write permission.
 */
package com.garravan.kemro.kv.control;

import java.util.EventListener;

public interface VisiChangedListener extends EventListener {

  public void visibilityChanged(VisibilityChangeEvent evt);
}
