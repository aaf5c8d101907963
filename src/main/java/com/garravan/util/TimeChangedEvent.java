package com.garravan.util;

/**
 * Event telling the new system time; the source is the time.
 */
public class TimeChangedEvent extends KChangeEvent
{
  public TimeChangedEvent( Object time )
  {
    super( time );
  }
}
