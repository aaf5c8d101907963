package com.garravan.util;

import com.ibm.log4j.Category;
import com.garravan.kemro.jni.NativeSystem;
import com.garravan.kemro.plc.service.HmiService;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class manages the Shutdown of the runtime-libraries.
 * <p>
 * 
 */
public class BasicShutDownManager
{
  /**
   * Listeners told to shut down and restart in SHUTDOWNANDRESTART mode.
   */
  protected Vector m_listener			= null;
  /** singleton instance of this class */
  protected static BasicShutDownManager m_instance		= null;
  /** set while a shut down is in progress, further shut down requests */
  /** return immediately */
  protected boolean shutDownInProgress = false;

  protected Vector m_ReconnectListener  = null;
  protected Vector m_ReconnectMaskListener = null;

  private static final int SHUTDOWNANDRESTART = 0;
  private static final int RECONNECT = 1;

  protected int m_mode = SHUTDOWNANDRESTART;
  protected boolean m_isConnected = false;
  private NetWatchdog m_watchdog;

  /**
   * Is connection lost?
   */
  protected static boolean m_connectionLost = false;


  /**
   * Starts the net watchdog at the end of the startup, if it is enabled.
   *
   */
  public synchronized void startUpComplete() {
    // No watchdog is started while a shut down is in progress.
    if (!shutDownInProgress) {
      if (Config.getBooleanProperty("EnableNetwatchdog", false)) {
        m_watchdog = new NetWatchdog(this);
        m_watchdog.start();
      }
    }
  }

  /**
   * Constructs the <CODE>BasicShutDownManager</CODE>.
   * <p>
   * If attribute <CODE>Shutdownmode</CODE> is set to <CODE>reconnect</CODE> in
   * the property file a connection lost event will be sent.
   * </p><p>
   * The default setting is: ShutDownAndRestart
   * </p>
   */
  public BasicShutDownManager()
  {
    m_listener	= new Vector ();
    m_ReconnectListener  = new Vector ();
    m_ReconnectMaskListener = new Vector ();

    // Any value other than "reconnect", in any case, selects SHUTDOWNANDRESTART. This includes the
    // "null" default.
    String shutdownmode = Config.getStringProperty( "Shutdownmode", "null");
    if( shutdownmode != null)
      if (shutdownmode.equalsIgnoreCase ("reconnect"))
        m_mode = RECONNECT;
      else
        m_mode = SHUTDOWNANDRESTART;
  }

  /**
   *  Get single instance of this class.
   *
   *  @return   single instance of this class
   */
  public static BasicShutDownManager getInstance()
  {
    // Created on the first call.
    if(m_instance == null)
      m_instance = new BasicShutDownManager();

    return m_instance;
  }

  /**
   *  Add a listener to be informed about the restart event.
   *
   *  @param  listener    the listener to be added
   *  @see    ShutDownListener
   */
  public void addListener (ShutDownListener listener)
  {
    // Duplicates, compared by equals, are ignored, so a listener is notified once per event.
    if (!m_listener.contains(listener))
      m_listener.addElement (listener);
  }

  /**
   *  Add a listener to be informed about the reconnection event.
   *
   *  @param  listener    the listener to be added
   *  @see    ReconnectListener
   */
  public void addReconnectListener (ReconnectListener listener)
  {
    if (!m_ReconnectListener.contains(listener))
      m_ReconnectListener.addElement (listener);
  }

  /**
   * App listeners go into the mask list. They get connectionLost first, and reconnect only from
   * reconnected(), never from startUp.
   */
  public void addReconnectAppListener (ReconnectListener listener)
  {
    if (!m_ReconnectMaskListener.contains(listener))
      m_ReconnectMaskListener.addElement (listener);
  }

  /**
   *  Remove a listener to be informed about the restart event.
   *
   *  @param  listener    the listener to be removed
   *  @see    ShutDownListener
   */
  public void removeListener (ShutDownListener listener)
  {
    m_listener.removeElement (listener);
  }

  /**
   *  Remove a listener to be informed about the reconnection event.
   *
   *  @param  listener    the listener to be removed
   *  @see    ReconnectListener
   */
  public void removeReconnectListener (ReconnectListener listener)
  {
    m_ReconnectListener.removeElement (listener);
  }

  public void removeReconnectAppListener (ReconnectListener listener)
  {
    m_ReconnectMaskListener.removeElement (listener);
  }

  /**
   * Send a shutdown event to all registered listeners.
   */
  protected void notifyShutDown ()
  {
    // Listeners run later through Utilities.invokeLater, so shutDown returns and releases the lock
    // before any listener is called.
    Utilities.invokeLater (new Runnable()
    {
      public void run ()
      {
        try
        {
          Enumeration e = m_listener.elements ();

          // inform all listeners
          while (e.hasMoreElements ())
          {
            // Each listener has its own try, so one failing listener does not skip the rest.
            // Exceptions are only logged at debug level.
            try
            {
              ((ShutDownListener)e.nextElement ()).shutDownAndRestart ();
            }
            catch (Exception ex)
            {
              Category.getInstance(BasicShutDownManager.class.getName ()).kebaDebug (ex.getLocalizedMessage ());
            }
          }
        }
        catch (OutOfMemoryError ex)
        {
          // free, what we can
          MemoryErrorLogger.memBuffer = null;
          // Dropping the reserve buffer and collecting first leaves memory for logging the error.
          System.gc();
          MemoryErrorLogger.logMemError(Thread.currentThread().getName());
        }
      }

      public String toString ()
      {
        return "  invoker: "+ this.getClass().getName () +".notifyShutDown()  ";
      }
    });
  }

  /**
   * Send a reconnect event to all registered reconnect listeners in a separate thread.
   */
  protected void notifyReconnectStartup ()
  {
    // Runs on its own thread named "Startup" instead of through invokeLater. It calls reconnect on
    // the reconnect listeners only, not on the mask listeners.
    new Thread("Startup")
    {
      public void run ()
      {
        try
        {
          Enumeration e = m_ReconnectListener.elements ();

          // inform all listeners
          while (e.hasMoreElements ())
          {
            try
            {
              ((ReconnectListener)e.nextElement ()).reconnect ();
            }
            catch (Exception ex)
            {
              Category.getInstance(BasicShutDownManager.class.getName ()).kebaDebug (ex.getLocalizedMessage ());
            }
          }
        }
        catch (OutOfMemoryError ex)
        {
          // free, what we can
          MemoryErrorLogger.memBuffer = null;
          System.gc();
          MemoryErrorLogger.logMemError(Thread.currentThread().getName());
        }
      }
    }.start();
  }


  /**
   * set shutDownProgress to true or false
   * @param state - state of shutDownProgress
   */
  public synchronized void setShutDownProgress(boolean state)
  {
    shutDownInProgress = state;
  }

  /**
   * Send a connection lost event to all registered listeners.
   */
  protected void notifyReconnect ()
  {
    Utilities.invokeLater (new Runnable()
    {
      public void run ()
      {
        try
        {
          // Mask listeners hear connectionLost before the other reconnect listeners. A listener
          // registered in both lists is called twice.
          Enumeration e = m_ReconnectMaskListener.elements ();
          while (e.hasMoreElements ())
          {
            try
            {
              ((ReconnectListener)e.nextElement ()).connectionLost ();
            }
            catch (Exception ex)
            {
              Category.getInstance(BasicShutDownManager.class.getName ()).kebaDebug (ex.getLocalizedMessage ());
            }
          }

          e = m_ReconnectListener.elements ();
          while (e.hasMoreElements ())
          {
            try
            {
              ((ReconnectListener)e.nextElement ()).connectionLost ();
            }
            catch (Exception ex)
            {
              Category.getInstance(BasicShutDownManager.class.getName ()).kebaDebug (ex.getLocalizedMessage ());
            }
          }
        }
        catch (OutOfMemoryError ex)
        {
          // free, what we can
          MemoryErrorLogger.memBuffer = null;
          System.gc();
          MemoryErrorLogger.logMemError(Thread.currentThread().getName());
        }
      }

      public String toString ()
      {
        return "  invoker: "+ this.getClass().getName () +".notifyReconnect()  ";
      }

    });
  }

  /**
   * Stops the net watchdog and sends a connection lost or a shutdown event
   * to the registered listeners, depending on the shut down mode.
   */
  public synchronized void shutDown()
  {
    if (shutDownInProgress)
      return;

    // The watchdog is stopped and dropped here. Only startUpComplete creates a new one.
    if (m_watchdog != null) {
      m_watchdog.stopWatchdog();
      m_watchdog = null;
    }

    // Set before any listener is notified, so a second shutDown call, such as one from the
    // watchdog or from a listener, returns at the check above. Only reconnected() or
    // setShutDownProgress(false) clears it.
    shutDownInProgress = true;

    if (m_mode == RECONNECT)
    {
      notifyReconnect ();
    }
    else
    {
      notifyShutDown ();
    }
  }

  /**
   * Acts only in RECONNECT mode. In SHUTDOWNANDRESTART mode nothing is sent.
   */
  public synchronized void startUp()
  {
    if (m_mode == RECONNECT)
    {
      notifyReconnectStartup();
    }
  }

  private void reconnectMasks()
  {
    Enumeration e = m_ReconnectMaskListener.elements ();
    while (e.hasMoreElements ())
    {
      try
      {
        ((ReconnectListener)e.nextElement ()).reconnect ();
      }
      catch (Exception ex)
      {
        Category.getInstance(BasicShutDownManager.class.getName ()).kebaDebug (ex.getLocalizedMessage ());
      }
    }
  }

  public synchronized void reconnected()
  {
    // Mask listeners are reconnected on the caller's thread, under this lock, before the flag is
    // cleared. shutDown stays blocked until they finish.
    reconnectMasks();
    shutDownInProgress = false;
  }


  /**
   * Indicates if the shut down is in progress.
   * @return <code>true</code> if a shut down is in progress.
   */
  public synchronized boolean isShutDownInProgress()
  {
    return shutDownInProgress;
  }

  /**
   * Let us know if we are connected
   * @param connected <code>true</code> if we are connected
   */
  public synchronized void setConnected(boolean connected)
  {
    m_isConnected = connected;
  }

  /**
   * A watchdog thread which checks, if the host is available.
   *
   * It pings the host every second and shuts down, if the host
   * does not answer.
   */
  private static class NetWatchdog extends Thread {
    /**
     * Cleared by stopWatchdog or after a failed ping.
     */
    private boolean running;
    private final BasicShutDownManager owner;

    NetWatchdog(BasicShutDownManager owner) {
      super("NetWatchdog");
      this.owner = owner;
      running = true;
    }

    public void run() {
      while (running) {
        String hostaddress = HmiService.getDefaultHostName(2);
        if (!NativeSystem.ping(hostaddress)) {
          // A failed ping triggers one shutDown and ends the loop, so there is no further ping.
          BasicShutDownManager.getInstance().shutDown();
          running = false;
        } else {
          synchronized(this) {
            try {
              // Waits one second between pings. The notifyAll in stopWatchdog wakes it early, so
              // the loop sees running cleared.
              wait(1000);
            } catch (InterruptedException e) {
              //ignore
            }
          }
        }
      }
    }

    public void stopWatchdog() {
      running = false;
      synchronized(this) {
        notifyAll();
      }
    }
  }

}
