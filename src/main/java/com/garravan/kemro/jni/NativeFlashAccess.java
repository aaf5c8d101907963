/*
 * Watches a native message queue for card insert and remove reports and passes them on to
 * FlashChangedListener objects. getFlashAccess creates the single instance. Outside design time,
 * and when native methods are available, it calls startTimer, which empties the read queue,
 * signals over the write queue and starts a KTimer with a NATIVE_FLASH_ACCESS_TIMEOUT_MS period.
 * On each tick actionPerformed reads one message, records it in flashState and hands it to
 * notifyFlashChanged, which informs listeners through Utilities.invokeLater.
 */
package com.garravan.kemro.jni;

import com.ibm.log4j.Category;
import com.garravan.util.EventListenerList;
import com.garravan.util.KChangeEvent;
import com.garravan.util.KChangeListener;
import com.garravan.util.KTimer;
import com.garravan.util.MemoryErrorLogger;
import com.garravan.util.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;

public class NativeFlashAccess
  implements ActionListener
{
  private static Category CAT = Category.getInstance(NativeFlashAccess.class.getName());
  private static NativeFlashAccess flash = null;

  /**
   * Static, but replaced by a new empty list in the constructor. The constructor runs only from
   * getFlashAccess while no instance exists.
   */
  protected static EventListenerList list = null;

  protected KChangeEvent falseEvent = new KChangeEvent(Boolean.FALSE);

  protected KChangeEvent trueEvent = new KChangeEvent(Boolean.TRUE);

  private static final String readQueueName = "NATIVE_CF_SERVICE_MSG_QUEUE";

  private static final String writeQueueName = "JAVA_CF_SERVICE_MSG_QUEUE";

  private static final int CARD_REMOVED = 16;

  private static final int CARD_INSERTED = 32;

  private static final int CARD_NUMBER_MASK = 15;

  private static final int SIGNAL_SERVICE_INSTALLED = 1;

  private static final int NATIVE_FLASH_ACCESS_TIMEOUT_MS = 500;

  private NativeMessageQueue readQueue = null;

  private NativeMessageQueue writeQueue = null;

  /**
   * Last raw message read from the queue. It stays 0 until a message arrives, so flashIsAvailable
   * reports false until then.
   */
  private int flashState = 0;

  protected KTimer timer = null;

  public static native void init();

  protected void notifyFlashChanged(final int state)
  {
    Utilities.invokeLater(new Runnable() {
      public void run() {
        try {
          Object[] listeners = list.getListenerList();
          // The low four bits (CARD_NUMBER_MASK) carry the card number; 0x20 means inserted and
          // 0x10 means removed. For example, state 0x21 reports an insertion for card 1. The
          // event source is the NativeFlashAccess instance.
          FlashEvent flashEvent = new FlashEvent(NativeFlashAccess.this, state & CARD_NUMBER_MASK);
          int i = 0;
          // Notifies listeners in the order they were added. A state with both the inserted and
          // removed bits set calls cardInserted before cardRemoved on each listener.
          for (int n = listeners.length; i < n; i += 2) {
            if (listeners[i] != FlashChangedListener.class) continue;
            if ((state & CARD_INSERTED) != 0) {
              ((FlashChangedListener)listeners[i + 1]).cardInserted(flashEvent);
            }
            if ((state & CARD_REMOVED) != 0)
              ((FlashChangedListener)listeners[i + 1]).cardRemoved(flashEvent);
          }
        }
        catch (OutOfMemoryError e) {
          MemoryErrorLogger.memBuffer = null;
          System.gc();
          MemoryErrorLogger.logMemError(Thread.currentThread().getName());
        }
      }

      public String toString()
      {
        return "  invoker: " + NativeFlashAccess.this.getClass().getName() + ".notifyFlashChanged(...)  ";
      }
    });
  }

  private void startTimer()
  {
    try {
      readQueue = NativeMessageQueue.getMessageQueue(readQueueName);
      writeQueue = NativeMessageQueue.getMessageQueue(writeQueueName);

      // discard messages still pending in the read queue
      while (readQueue.readMessage(0) != null);
      writeQueue.sendMessage(SIGNAL_SERVICE_INSTALLED);
      // The timer starts only after both queues are opened and the signal is sent. If any step
      // throws, the exception is logged and no timer runs.
      timer = new KTimer(NATIVE_FLASH_ACCESS_TIMEOUT_MS, this);
      timer.start();
    } catch (Exception ex) {
      CAT.kebaDebug("exeption in startTimer", ex);
    }
  }

  public void actionPerformed(ActionEvent evt)
  {
    Object msg = null;
    int int_msg;
    // Takes at most one message per tick, so several pending reports are handled one per 500 ms
    // tick.
    if ((msg = readQueue.readMessage(0)) != null) {
      int_msg = ((Integer)msg).intValue();
      flashState = int_msg;
      notifyFlashChanged(int_msg);
    }
  }

  private NativeFlashAccess()
  {
    list = new EventListenerList();
  }

  public static NativeFlashAccess getFlashAccess()
  {
    if (flash == null) {
      flash = new NativeFlashAccess();
      // At design time, or when native methods are missing, the instance is still returned, but no
      // queue is opened and no timer runs.
      if (!Beans.isDesignTime()) {
        if (SystemInfo.nativeNativeMethodsAvailable(NativeFlashAccess.class))
          flash.startTimer();
        else {
          System.out.println("NativeFlashAccess not started");
        }
      }
    }
    return flash;
  }

  public void addFlashListener(KChangeListener l)
  {
  }

  public void removeFlashListener(KChangeListener l)
  {
  }

  public boolean flashIsAvailable()
  {
    // True when the last message carried the CARD_INSERTED bit, as 0x21 does; a later 0x11 removal
    // makes it false.
    return (flashState & CARD_INSERTED) != 0;
  }

  public void addFlashChangedListener(FlashChangedListener l)
  {
    list.add(FlashChangedListener.class, l);
  }

  public void removeFlashChangedListener(FlashChangedListener l)
  {
    list.remove(FlashChangedListener.class, l);
  }
}
