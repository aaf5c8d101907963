package com.garravan.kemro.kvs.vnc.gnu.rfb.protocol;

import com.garravan.kemro.kvs.vnc.gnu.rfb.client.KvsVncClientMessage;

import java.util.Vector;

/**
 * The client messages waiting for the sender task.
 */
public class KvsVncMessageQueue
{
  private Vector m_messages = new Vector();

  public synchronized void put(KvsVncClientMessage message)
  {
    m_messages.addElement(message);
    notifyAll();
  }

  /**
   * The next message, waiting at most timeout ms for one; null when none came.
   */
  public synchronized KvsVncClientMessage get(long timeout) throws InterruptedException
  {
    if (m_messages.isEmpty()) {
      wait(timeout);
    }
    if (m_messages.isEmpty()) {
      return null;
    }
    KvsVncClientMessage m = (KvsVncClientMessage)m_messages.elementAt(0);
    m_messages.removeElementAt(0);
    return m;
  }
}
