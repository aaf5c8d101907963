package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.serviceclient.alarm.KAlarmConnectionListener;
import com.garravan.kemro.serviceclient.alarm.KMessage;
import com.garravan.kemro.serviceclient.alarm.KMessageBuffer;
import com.garravan.kemro.serviceclient.alarm.KMessageChangeListener;
import com.garravan.kemro.serviceclient.alarm.KMessageService;
import com.garravan.util.Utilities;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Follows the pending messages of all message classes for the alarm line and the state line: the
 * newest one is the last message, shown with its type (0 no message, 1 alarm, 2 warning, 3
 * info). The type comes from the class of the message: class 1 holds the alarms, class 2 the
 * warnings, the others the infos. The listeners are told on the UI thread whenever the last
 * message or its state changes.
 */
public class KvtAlarmUpdater implements KMessageChangeListener, KAlarmConnectionListener {

  /** the message classes (bit values) followed, as in the message group of all classes */
  private static final int MAX_CLASSES = 16;

  /**
   * Receives the last message and its type whenever they change.
   */
  public interface KvtAlarmUpdaterListener {
    public void messageUpdated(int lastMessageType, Object lastMessage);
  }

  private static KvtAlarmUpdater s_instance;

  private Vector m_listeners = new Vector();
  /** the buffers registered at */
  private Vector m_buffers = new Vector();
  /** buffer name -> its pending messages (Vector of KMessage) */
  private Hashtable m_messages = new Hashtable();
  private KMessage m_lastMessage;
  private int m_lastMessageType;

  private KvtAlarmUpdater() {
    KMessageService.addConnectionListener(this);
    registerBuffers();
  }

  private static synchronized KvtAlarmUpdater getInstance() {
    if (s_instance == null) {
      s_instance = new KvtAlarmUpdater();
    }
    return s_instance;
  }

  /**
   * Adds the listener and tells it of the last message at once.
   */
  public static void addListener(final KvtAlarmUpdaterListener _listener) {
    KvtAlarmUpdater updater = getInstance();
    if (!updater.m_listeners.contains(_listener)) {
      updater.m_listeners.addElement(_listener);
    }
    final int type;
    final Object message;
    synchronized (updater) {
      type = updater.m_lastMessageType;
      message = updater.m_lastMessage;
    }
    Utilities.invokeLater(new Runnable() {
      public void run() {
        _listener.messageUpdated(type, message);
      }
    });
  }

  /**
   * The newest pending message, or null if there is none.
   */
  public static Object getLastMessage() {
    KvtAlarmUpdater updater = getInstance();
    synchronized (updater) {
      return updater.m_lastMessage;
    }
  }

  /**
   * The type of the message: 1 alarm, 2 warning, 3 info; 0 for no message.
   */
  private static int getMessageType(final KMessage _message) {
    if (_message == null) {
      return 0;
    }
    long classId = _message.m_ClassId & 0xFFFFFFFFL;
    if (classId == 1) {
      return 1;
    }
    if (classId == 2) {
      return 2;
    }
    return 3;
  }

  private void registerBuffers() {
    for (int i = 0; i < MAX_CLASSES; i++) {
      KMessageBuffer buffer = KMessageService.getMessageBuffer(1 << i, true);
      if ((buffer != null) && !m_buffers.contains(buffer)) {
        m_buffers.addElement(buffer);
        buffer.addChangeListener(this);
      }
    }
    KvtLogger.info(this, "following " + m_buffers.size() + " message buffers");
  }

  public void connected() {
    registerBuffers();
  }

  public void disconnected() {
    for (int i = 0; i < m_buffers.size(); i++) {
      ((KMessageBuffer) m_buffers.elementAt(i)).removeChangeListener(this);
    }
    m_buffers.removeAllElements();
    synchronized (this) {
      m_messages.clear();
    }
    update();
  }

  public void messagesChanged(final String _bufferName, final Vector _newMessages, final Vector _removedMessages,
                              final Vector _changedMessages) {
    synchronized (this) {
      Vector messages = (Vector) m_messages.get(_bufferName);
      if (messages == null) {
        messages = new Vector();
        m_messages.put(_bufferName, messages);
      }
      for (int i = 0; i < _removedMessages.size(); i++) {
        messages.removeElement(_removedMessages.elementAt(i));
      }
      for (int i = 0; i < _newMessages.size(); i++) {
        if (!messages.contains(_newMessages.elementAt(i))) {
          messages.addElement(_newMessages.elementAt(i));
        }
      }
    }
    update();
  }

  public void allMessagesRemoved(final String _bufferName) {
    synchronized (this) {
      m_messages.remove(_bufferName);
    }
    update();
  }

  /**
   * Finds the newest pending message and tells the listeners.
   */
  private void update() {
    final KMessage last;
    final int type;
    synchronized (this) {
      KMessage newest = null;
      Enumeration e = m_messages.elements();
      while (e.hasMoreElements()) {
        Vector messages = (Vector) e.nextElement();
        for (int i = 0; i < messages.size(); i++) {
          KMessage msg = (KMessage) messages.elementAt(i);
          if ((newest == null) || (msg.getSortInfo() > newest.getSortInfo())) {
            newest = msg;
          }
        }
      }
      m_lastMessage = newest;
      m_lastMessageType = getMessageType(newest);
      last = m_lastMessage;
      type = m_lastMessageType;
    }
    final Vector listeners = (Vector) m_listeners.clone();
    Utilities.invokeLater(new Runnable() {
      public void run() {
        for (int i = 0; i < listeners.size(); i++) {
          ((KvtAlarmUpdaterListener) listeners.elementAt(i)).messageUpdated(type, last);
        }
      }
    });
  }
}
