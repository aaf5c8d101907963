package com.garravan.kemro.teach.dfl.structural;

/**
 * Told when the kinematics the structure describes may have changed: after the structure tree
 * was built anew.
 */
public interface KMultikinematicListener
{
  public void kinematikChanged();
}
