package com.garravan.util;

/**
 * Listener told by the shut down manager when the connection is lost and when it is back.
 */
public interface ReconnectListener
{
  public void connectionLost();

  public void reconnect();
}
