/*
 * Listener contract with no-argument callbacks for a teachview connecting and disconnecting.
 */
package com.garravan.kemro.kvs.teach.util;

public interface KvtTeachviewConnectionListener {
  public abstract void teachviewConnected();
  public abstract void teachviewDisconnected();
}
