/*
 * Polls the shared queue with a timeout of 200, so the stop flag is checked again even when no
 * message arrives, and writes and flushes each message at once. After a pointer event is written,
 * the control gets its position.
 */
package com.garravan.kemro.kvs.vnc.gnu.rfb.protocol;

import com.garravan.kemro.kvs.vnc.gnu.KvsVncControl;
import com.garravan.kemro.kvs.vnc.gnu.rfb.KvsVncWriter;
import com.garravan.kemro.kvs.vnc.gnu.rfb.client.KvsVncClientMessage;
import com.garravan.kemro.kvs.vnc.gnu.rfb.client.KvsVncPointerEventMessage;

import java.io.IOException;

/**
 * Writes the queued client messages to the server until stopped; a failed write ends the
 * session.
 */
public class KvsVncSenderTask implements Runnable
{
  private KvsVncMessageQueue m_queue;

  private KvsVncWriter m_out;

  private KvsVncControl m_control;

  private volatile boolean m_running = true;

  public KvsVncSenderTask(KvsVncMessageQueue queue, KvsVncWriter out, KvsVncControl control)
  {
    m_queue = queue;
    m_out = out;
    m_control = control;
  }

  public void run()
  {
    try {
      while (m_running) {
        KvsVncClientMessage message = m_queue.get(200);
        // The flag is checked again after the wait, so a message taken after stop is not written.
        if (message != null && m_running) {
          message.write(m_out);
          m_out.flush();
          // The position is passed on only after the event was flushed, so the control follows
          // what was sent.
          if (message instanceof KvsVncPointerEventMessage) {
            KvsVncPointerEventMessage p = (KvsVncPointerEventMessage)message;
            m_control.updateCursorPosition(p.getX(), p.getY());
          }
        }
      }
    }
    catch (IOException e) {
      if (m_running) {
        m_control.stopTasksAndRunNewSession("sending: " + e);
      }
    }
    catch (InterruptedException e) {
      // An interrupt ends the loop and is only logged; no new session is started.
      KvsVncControl.log(e);
    }
  }

  public void stop()
  {
    m_running = false;
  }
}
