package com.garravan.util;

import java.util.EventListener;

/**
 * Listener told of a KChangeEvent.
 */
public interface KChangeListener extends EventListener
{
  public void stateChanged( KChangeEvent e );
}
