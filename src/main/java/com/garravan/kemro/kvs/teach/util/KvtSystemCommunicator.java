package com.garravan.kemro.kvs.teach.util;

import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.executor.KEDFLClient;
import com.garravan.kemro.teach.network.TcConnectionManager;

import java.util.Vector;

/**
 * The teach view's link to the teach control. connect opens the connection (TcConnectionManager)
 * and makes the KTcDfl over it; while no connection can be had, it tries again every timeout
 * milliseconds until it succeeds or close is called. The connection listeners are told when the
 * connection is made and when it is closed.
 */
public class KvtSystemCommunicator
{
  private static KTcDfl  m_tcDfl;
  private static Thread  m_connectThread;
  private static boolean m_writeAccess = false;
  private static String  m_globalProjectName = "_global";

  private static final Vector m_listeners = new Vector();
  private static final Object m_lock = new Object();

  private KvtSystemCommunicator()
  {
  }

  /**
   * Connects to the teach control. The host is the one TcConnectionManager is configured for
   * (the "hostname" setting); timeout is the time between two tries in milliseconds.
   * globalProject names the global project of the teach control.
   */
  public static void connect(String host, final int timeout, String globalProject)
  {
    synchronized (m_lock) {
      if (globalProject != null) {
        m_globalProjectName = globalProject;
      }
      if (m_tcDfl != null || m_connectThread != null) {
        return;
      }
    }
    if (tryConnect()) {
      return;
    }
    KvtLogger.warn(KvtSystemCommunicator.class, "no connection to the teach control on " + host + ", trying again");
    Thread t = new Thread("KvtSystemCommunicator.connect") {
      public void run()
      {
        while (true) {
          synchronized (m_lock) {
            if (m_connectThread != this) {
              return;
            }
          }
          try {
            Thread.sleep(timeout > 0 ? timeout : 1000);
          }
          catch (InterruptedException e) {
            return;
          }
          synchronized (m_lock) {
            if (m_connectThread != this) {
              return;
            }
          }
          if (tryConnect()) {
            return;
          }
        }
      }
    };
    t.setDaemon(true);
    synchronized (m_lock) {
      m_connectThread = t;
    }
    t.start();
  }

  /**
   * Opens one connection; tells the listeners when it is made.
   */
  private static boolean tryConnect()
  {
    Thread self = Thread.currentThread();
    boolean retry;
    synchronized (m_lock) {
      retry = m_connectThread == self;
    }
    KEDFLClient client = TcConnectionManager.openClient();
    if (client == null) {
      return false;
    }
    KTcDfl dfl = new KTcDfl(client);
    boolean access;
    boolean stale;
    synchronized (m_lock) {
      stale = retry && m_connectThread != self;
      if (!stale) {
        m_tcDfl = dfl;
        m_connectThread = null;
      }
      access = m_writeAccess;
    }
    if (stale) {
      try {
        dfl.close();
      }
      catch (Exception e) {
        KvtLogger.error(KvtSystemCommunicator.class, "close: ", e);
      }
      return true;
    }
    if (access) {
      client.setWriteAccess(true);
    }
    fireConnected();
    return true;
  }

  /**
   * Closes the connection (and stops trying to connect); the listeners are told when a
   * connection was open.
   */
  public static void close()
  {
    KTcDfl dfl;
    synchronized (m_lock) {
      dfl = m_tcDfl;
      m_tcDfl = null;
      m_connectThread = null;
    }
    if (dfl != null) {
      try {
        dfl.close();
      }
      catch (Exception e) {
        KvtLogger.error(KvtSystemCommunicator.class, "close: ", e);
      }
      fireDisconnected();
    }
  }

  /**
   * Closes the connection when the application shuts down.
   */
  public static void shutdown()
  {
    close();
  }

  public static boolean isConnected()
  {
    synchronized (m_lock) {
      return m_tcDfl != null;
    }
  }

  /**
   * The teach control as the teach view works on it; null while not connected.
   */
  public static KTcDfl getTcDfl()
  {
    synchronized (m_lock) {
      return m_tcDfl;
    }
  }

  /**
   * The name of the global project, as given to connect.
   */
  public static String getGlobalProjectName()
  {
    return m_globalProjectName;
  }

  /**
   * Asks for (true) or gives back (false) write access to the teach control. The wish is kept and
   * asked for again on the next connect.
   */
  public static void setAccessMode(boolean writeAccess)
  {
    KTcDfl dfl;
    synchronized (m_lock) {
      m_writeAccess = writeAccess;
      dfl = m_tcDfl;
    }
    if (dfl != null) {
      dfl.client.setWriteAccess(writeAccess);
    }
  }

  public static void addConnectionListener(KvtTeachviewConnectionListener l)
  {
    synchronized (m_listeners) {
      if (!m_listeners.contains(l)) {
        m_listeners.addElement(l);
      }
    }
  }

  private static void fireConnected()
  {
    Vector v = (Vector) m_listeners.clone();
    for (int i = 0; i < v.size(); i++) {
      try {
        ((KvtTeachviewConnectionListener) v.elementAt(i)).teachviewConnected();
      }
      catch (Exception e) {
        KvtLogger.error(KvtSystemCommunicator.class, "teachviewConnected: ", e);
      }
    }
  }

  private static void fireDisconnected()
  {
    Vector v = (Vector) m_listeners.clone();
    for (int i = 0; i < v.size(); i++) {
      try {
        ((KvtTeachviewConnectionListener) v.elementAt(i)).teachviewDisconnected();
      }
      catch (Exception e) {
        KvtLogger.error(KvtSystemCommunicator.class, "teachviewDisconnected: ", e);
      }
    }
  }
}
