package com.garravan.util;

import java.util.EventObject;
import java.util.Vector;

/**
 * Tells the keys that were not found in a resource; the source is the name of the resource.
 */
public class ResourceEvent extends EventObject
{
  /** the keys not found */
  protected Vector m_keys;

  public ResourceEvent( Object source, Vector keys )
  {
    super( source );
    m_keys = keys;
  }

  public Vector getKeys()
  {
    return m_keys;
  }
}
