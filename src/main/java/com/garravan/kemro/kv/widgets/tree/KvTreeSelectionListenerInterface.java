package com.garravan.kemro.kv.widgets.tree;

import java.util.EventListener;

/**
 * Receives the selection changes a KvTree reports through addTreeSelectionListener, one event
 * per node selected or deselected.
 */
public interface KvTreeSelectionListenerInterface extends EventListener
{
  public void valueChanged(KvTreeSelectionEvent e);
}
