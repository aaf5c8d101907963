package com.garravan.kemro.serviceclient.alarm;

import java.lang.reflect.Constructor;
import java.util.Vector;

/**
 * The message system of the controller the teach view is connected to. The system property
 * CONNECTION_TYPE_PROP chooses how it is reached: "rpc" (the default) by the RPC message
 * service, "klink" by the SDR report system, "detect" by RPC if it answers, else by SDR.
 */
public class KMessageService
{
  /** key of the system property with the connection type of the message system */
  public static final String CONNECTION_TYPE_PROP = "MsgConnectionType";

  private static final String RPC_CLIENT = "com.garravan.kemro.serviceclient.alarm.rpc.KRpcMessageClient";
  private static final String KLINK_CLIENT = "com.garravan.kemro.serviceclient.alarm.klink.KKlinkMessageClient";

  private static KMessageClient s_client;
  private static Vector s_connectionListeners = new Vector();
  private static KMessageTextSource s_textSource;

  /**
   * Connects to the message system of the host, closing an earlier connection; the connection
   * listeners are told when it is made.
   * @return false if the message system can't be reached
   */
  public static boolean connect(String pHostName, int pConnectionTimeOut)
  {
    close();
    String type = System.getProperty(CONNECTION_TYPE_PROP, "rpc");
    KMessageClient client = null;
    if ("klink".equals(type)) {
      client = startClient(KLINK_CLIENT, pHostName, pConnectionTimeOut);
    }
    else {
      client = startClient(RPC_CLIENT, pHostName, pConnectionTimeOut);
      if (client == null && "detect".equals(type)) {
        client = startClient(KLINK_CLIENT, pHostName, pConnectionTimeOut);
      }
    }
    if (client == null) {
      return false;
    }
    synchronized (KMessageService.class) {
      s_client = client;
    }
    fireConnection(true);
    return true;
  }

  /**
   * Makes the client by its class name, so a client whose protocol is not present is not
   * needed, and starts it.
   */
  private static KMessageClient startClient(String pClassName, String pHostName, int pConnectionTimeOut)
  {
    try {
      Constructor c = Class.forName(pClassName).getDeclaredConstructor(new Class[] {String.class, int.class});
      c.setAccessible(true);
      KMessageClient client = (KMessageClient)c.newInstance(new Object[] {pHostName, new Integer(pConnectionTimeOut)});
      if (s_textSource != null) {
        client.setMessageTextSource(s_textSource);
      }
      if (client.start()) {
        return client;
      }
      client.close();
    }
    catch (Exception e) {
      KAlarmLogger.error(KMessageService.class, "no message client " + pClassName, e);
    }
    return null;
  }

  /**
   * Closes the connection; the connection listeners are told if there was one.
   */
  public static void close()
  {
    KMessageClient client;
    synchronized (KMessageService.class) {
      client = s_client;
      s_client = null;
    }
    if (client != null) {
      client.stop();
      client.close();
      fireConnection(false);
    }
  }

  private static void fireConnection(boolean pConnected)
  {
    Vector listeners = (Vector)s_connectionListeners.clone();
    for (int i = 0; i < listeners.size(); i++) {
      KAlarmConnectionListener l = (KAlarmConnectionListener)listeners.elementAt(i);
      if (pConnected) {
        l.connected();
      }
      else {
        l.disconnected();
      }
    }
  }

  public static void addConnectionListener(KAlarmConnectionListener pListener)
  {
    if (!s_connectionListeners.contains(pListener)) {
      s_connectionListeners.addElement(pListener);
    }
  }

  public static void removeConnectionListener(KAlarmConnectionListener pListener)
  {
    s_connectionListeners.removeElement(pListener);
  }

  /**
   * The buffer of the message class: the pending messages (pShowAlarm) or the logged ones; null
   * without connection or buffer.
   */
  public static synchronized KMessageBuffer getMessageBuffer(int pClassId, boolean pShowAlarm)
  {
    return s_client != null ? s_client.getMessageBuffer(pClassId, pShowAlarm) : null;
  }

  /**
   * Reads the loggers for the info log, or stops reading them.
   */
  public static synchronized void activateInfoLogBuffers(boolean pActive)
  {
    if (s_client != null) {
      s_client.activateInfoLogBuffers(pActive);
    }
  }

  /**
   * Takes the texts of the messages from the source, for this and every later connection.
   */
  public static synchronized void setMessageTextSource(KMessageTextSource pSource)
  {
    s_textSource = pSource;
    if (s_client != null) {
      s_client.setMessageTextSource(pSource);
    }
  }

  public static synchronized void clearMessageText(KMessage pMsg)
  {
    if (s_client != null) {
      s_client.clearMessageText(pMsg);
    }
  }

  /**
   * The language has changed: the texts of the messages are made anew.
   */
  public static synchronized void languageChanged()
  {
    if (s_client != null) {
      s_client.languageChanged();
    }
  }
}
