package com.garravan.util;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import javax.swing.KeyStroke;

/**
 * Runs code in the event dispatch thread. The platform specific subclass installed as the
 * shared instance does the work; without one the standard event queue is used.
 */
public abstract class Utilities
{
  /** the key stroke of the escape key */
  public static final KeyStroke ESCAPE_STROKE = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 );

  /** the platform specific instance */
  protected static Utilities sharedInstance = null;

  /**
   * Returns the installed platform specific instance, or <code>null</code>.
   */
  public static Utilities getSharedInstance()
  {
    return sharedInstance;
  }

  /**
   * Runs the runnable later in the event dispatch thread.
   */
  public static void invokeLater( Runnable r )
  {
    if( sharedInstance != null )
      sharedInstance._invokeLater( r );
    else
      EventQueue.invokeLater( r );
  }

  /**
   * Runs the runnable in the event dispatch thread and waits until it has run.
   */
  public static void invokeAndWait( Runnable r ) throws InterruptedException, InvocationTargetException
  {
    if( sharedInstance != null )
      sharedInstance._invokeAndWait( r );
    else
      EventQueue.invokeAndWait( r );
  }

  /**
   * Tells whether the current thread is the event dispatch thread.
   */
  public static boolean isEventDispatchThread()
  {
    if( sharedInstance != null )
      return sharedInstance._isEventDispatchThread();
    return EventQueue.isDispatchThread();
  }

  protected abstract void _invokeLater( Runnable r );

  protected abstract boolean _isEventDispatchThread();

  protected abstract void _invokeAndWait( Runnable r ) throws InterruptedException, InvocationTargetException;
}
