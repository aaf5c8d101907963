/*
 * Listener contract with one no-argument callback for an operation mode change.
 */
package com.garravan.kemro.kvs.teach.util;

public interface KvtSystemListener {
  public abstract void operationModeChanged();
}
