package com.garravan.util;

/**
 * Listener told by the shut down manager to shut down and restart.
 */
public interface ShutDownListener
{
  public void shutDownAndRestart();
}
