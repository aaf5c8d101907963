package com.garravan.kemro.serviceclient.alarm;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A message buffer of the controller: the pending messages of one class (a report buffer) or
 * the logged messages of one class (a logger). Each refresh reads the buffer anew and tells the
 * listeners which messages came, went or changed.
 */
public abstract class KMessageBuffer
{
  protected KMessageClient m_service;

  private String m_name;
  private int m_classId;
  private boolean m_active;
  private boolean m_isReportBuffer;
  /** the most messages kept of a logger, 0 for all */
  private int m_nrNewMessages;
  /** the index of the last message at the last refresh */
  private int m_lastMessageId = -1;

  private Vector m_messages = new Vector();
  private Hashtable m_byKey = new Hashtable();
  private Vector m_listeners = new Vector();

  protected KMessageBuffer(KMessageClient pService, String pName, int pClassId, boolean pActive,
                           boolean pIsReportBuffer, int pNrNewMessages)
  {
    m_service = pService;
    m_name = pName;
    m_classId = pClassId;
    m_active = pActive;
    m_isReportBuffer = pIsReportBuffer;
    m_nrNewMessages = pNrNewMessages;
  }

  public String getBufferName()
  {
    return m_name;
  }

  /** the class bit of the messages in the buffer */
  public int getClassId()
  {
    return m_classId;
  }

  public boolean isReportBuffer()
  {
    return m_isReportBuffer;
  }

  public boolean isActive()
  {
    return m_active;
  }

  public void setActive(boolean pActive)
  {
    m_active = pActive;
  }

  /**
   * The messages read at the last refresh; the buffer changes this Vector on each refresh.
   */
  public Vector getMessages()
  {
    return m_messages;
  }

  /**
   * Adds the listener and tells it of the messages already read.
   */
  public void addChangeListener(KMessageChangeListener pListener)
  {
    Vector known;
    synchronized (this)
    {
      if (m_listeners.contains(pListener)) {
        return;
      }
      m_listeners.addElement(pListener);
      known = (Vector)m_messages.clone();
    }
    if (known.size() > 0) {
      pListener.messagesChanged(m_name, known, new Vector(0), new Vector(0));
    }
  }

  public synchronized void removeChangeListener(KMessageChangeListener pListener)
  {
    m_listeners.removeElement(pListener);
  }

  /**
   * Confirms every message of the buffer the user may confirm.
   * @return false if one of them could not be confirmed
   */
  public boolean quitAllMessages()
  {
    boolean ok = true;
    Vector messages = (Vector)m_messages.clone();
    for (int i = 0; i < messages.size(); i++) {
      KMessage msg = (KMessage)messages.elementAt(i);
      if (msg.confirmAllowed() && !m_service.quitMessage(msg)) {
        ok = false;
      }
    }
    return ok;
  }

  /**
   * Drops all messages; the listeners are told so.
   */
  protected void clear()
  {
    Vector listeners;
    synchronized (this)
    {
      m_messages = new Vector();
      m_byKey.clear();
      m_lastMessageId = -1;
      resetIteration();
      listeners = (Vector)m_listeners.clone();
    }
    for (int i = 0; i < listeners.size(); i++) {
      ((KMessageChangeListener)listeners.elementAt(i)).allMessagesRemoved(m_name);
    }
  }

  /** starts the next reading at the first message */
  protected abstract void resetIteration();

  /** the index of the last message in the buffer, 0 or less when unknown */
  protected abstract int getLastMessageId();

  /** the next message, null at the end of the buffer or on an error */
  protected abstract KMessage getNextMessage();

  /**
   * Reads the buffer and tells the listeners of the messages that came, went or changed. A
   * logger whose last message is the same as at the last refresh is not read again.
   */
  protected void doRefresh()
  {
    if (!m_isReportBuffer) {
      int last = getLastMessageId();
      if (last > 0 && last == m_lastMessageId) {
        return;
      }
      m_lastMessageId = last;
    }
    Vector read = new Vector();
    resetIteration();
    KMessage msg;
    while ((msg = getNextMessage()) != null) {
      read.addElement(msg);
    }
    // a logger keeps only its newest messages
    if (m_nrNewMessages > 0 && read.size() > m_nrNewMessages) {
      Vector newest = new Vector(m_nrNewMessages);
      for (int i = read.size() - m_nrNewMessages; i < read.size(); i++) {
        newest.addElement(read.elementAt(i));
      }
      read = newest;
    }

    Vector added = new Vector();
    Vector changed = new Vector();
    Vector messages = new Vector(read.size());
    Hashtable byKey = new Hashtable();
    Vector removed = new Vector();
    Vector listeners;
    synchronized (this)
    {
      for (int i = 0; i < read.size(); i++) {
        KMessage m = (KMessage)read.elementAt(i);
        String key = getKey(m);
        if (byKey.get(key) != null) {
          continue;
        }
        KMessage old = (KMessage)m_byKey.remove(key);
        if (old == null) {
          added.addElement(m);
        }
        else {
          if (old.update(m)) {
            changed.addElement(old);
          }
          m = old;
        }
        byKey.put(key, m);
        messages.addElement(m);
      }
      for (Enumeration e = m_byKey.elements(); e.hasMoreElements();) {
        removed.addElement(e.nextElement());
      }
      m_messages = messages;
      m_byKey = byKey;
      listeners = (Vector)m_listeners.clone();
    }
    if (added.size() == 0 && changed.size() == 0 && removed.size() == 0) {
      return;
    }
    for (int i = 0; i < listeners.size(); i++) {
      ((KMessageChangeListener)listeners.elementAt(i)).messagesChanged(m_name, added, removed, changed);
    }
  }

  /**
   * Names a message within the buffer: a pending message by its ids, a logged one also by the
   * time it came, as the same message may be logged many times.
   */
  private String getKey(KMessage pMsg)
  {
    String key = pMsg.m_ClassId + "_" + pMsg.getMessageID();
    return m_isReportBuffer ? key : key + "@" + pMsg.getTimeUSec();
  }
}
