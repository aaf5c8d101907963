package com.garravan.util;

/**
 * Watches the state of the target (online changes, downloads) and restarts when it changes.
 */
public interface ITargetStateManager
{
  /**
   * Waits until the target is ready and starts watching it.
   */
  public void waitUntilReady();

  public void setCallback( ITargedStateCallback callback );

  /**
   * Stops watching the target.
   */
  public void shutDown();
}
