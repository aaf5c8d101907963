package com.garravan.util;

import java.util.EventObject;

/**
 * Event telling that the state of its source has changed.
 */
public class KChangeEvent extends EventObject
{
  public KChangeEvent( Object source )
  {
    super( source );
  }
}
