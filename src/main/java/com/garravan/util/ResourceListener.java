package com.garravan.util;

import java.util.EventListener;

/**
 * Listener told of texts asked for and not found in a resource.
 */
public interface ResourceListener extends EventListener
{
  public void resourceError( ResourceEvent event );
}
