package com.garravan.util;

/**
 * Told by an ITargetStateManager to shut down and restart.
 */
public interface ITargedStateCallback
{
  public void shutDownAndRestart();
}
