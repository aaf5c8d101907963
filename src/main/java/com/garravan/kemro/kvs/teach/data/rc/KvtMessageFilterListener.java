package com.garravan.kemro.kvs.teach.data.rc;

/**
 * Notified when the message filter of the robot control changes.
 */
public interface KvtMessageFilterListener
{
  public void messageFilterChanged();
}
