/*
 * Callback interface that KvList calls with each KvListSelectionEvent.
 */
package com.garravan.kemro.kv.widgets.list;

import java.util.EventListener;

public interface KvListSelectionListenerInterface extends EventListener {
  public void valueChanged(KvListSelectionEvent e);
}
