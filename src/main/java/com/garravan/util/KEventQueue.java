package com.garravan.util;

import java.awt.AWTEvent;
import java.awt.Toolkit;

/**
 * The system event queue of the application: hands every event to the global EventQueue
 * (mouse listeners, resize handler) before it is dispatched.
 */
public class KEventQueue extends java.awt.EventQueue
{
  private static boolean m_installed = false;

  /**
   * Installs a KEventQueue as the system event queue, if not done yet, and returns the global
   * EventQueue.
   */
  public static synchronized EventQueue getInstance()
  {
    if( ! m_installed )
    {
      m_installed = true;
      if( ! (Toolkit.getDefaultToolkit().getSystemEventQueue() instanceof KEventQueue) )
        Toolkit.getDefaultToolkit().getSystemEventQueue().push( new KEventQueue() );
    }
    return EventQueue.getInstance();
  }

  protected void dispatchEvent( AWTEvent event )
  {
    super.dispatchEvent( EventQueue.getInstance().handleMouseEvent( event ) );
  }
}
