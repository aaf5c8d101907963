package com.garravan.util;

import java.awt.event.ActionListener;
import javax.swing.Timer;

/**
 * A timer that sends an ActionEvent to its listener in the event dispatch thread after the
 * delay, once or repeatedly.
 */
public class KTimer extends Timer
{
  /**
   * @param delay the delay in milliseconds
   * @param listener the listener told when the timer goes off
   */
  public KTimer( int delay, ActionListener listener )
  {
    super( delay, listener );
  }
}
