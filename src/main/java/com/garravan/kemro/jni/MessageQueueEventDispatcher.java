/*
 * Fans messages from named native message queues out to registered listeners. Listeners are kept
 * per NativeMessageQueue in listenerDir. Adding the first listener starts a PollThread, and
 * removing the last one stops it. Every TIME_SLEEP ms the poll thread calls checkQueues, which
 * reads at most one message from each registered queue and passes it to fireMessageReceived, which
 * delivers it through Utilities.invokeLater. actionPerformed runs the same check, so a timer can
 * also drive polling.
 */
package com.garravan.kemro.jni;

import com.ibm.log4j.Category;
import com.garravan.util.EventListenerList;
import com.garravan.util.MemoryErrorLogger;
import com.garravan.util.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

public final class MessageQueueEventDispatcher
  implements ActionListener
{
  private Category CAT = Category.getInstance(getClass().getName());
  /**
   * Maps each NativeMessageQueue to the EventListenerList of its listeners. An entry exists only
   * while it has at least one listener, and whether the map is empty decides whether the poll
   * thread runs.
   */
  private Hashtable listenerDir = new Hashtable();
  public static final int TIMEOUT = 0;
  public static final int TIME_SLEEP = 100;
  private PollThread pollThread;
  private static MessageQueueEventDispatcher instance;

  /**
   * Creates the shared dispatcher on the first call; later calls return the same instance.
   */
  public static MessageQueueEventDispatcher getDispatcher()
  {
    if (instance == null) {
      instance = new MessageQueueEventDispatcher();
    }
    return instance;
  }

  private MessageQueueEventDispatcher()
  {
  }

  public synchronized void addMessageEventListener(MessageEventListener eventListener, String queueName)
    throws Exception
  {
    // The name is resolved through NativeMessageQueue.getMessageQueue, and a failure there
    // propagates as the declared Exception. The listener is then stored under that queue object.
    addMessageEventListener(eventListener, NativeMessageQueue.getMessageQueue(queueName));
  }

  public synchronized void addMessageEventListener(MessageEventListener eventListener, NativeMessageQueue queue)
  {
    EventListenerList elList = null;

    // The map is empty only when no listener is registered, so the first listener for any queue
    // starts polling.
    if (listenerDir.size() == 0)
    {
      resume();
    }

    Object o = listenerDir.get(queue);
    if (o == null)
    {
      elList = new EventListenerList();
      listenerDir.put(queue, elList);
    }
    else
    {
      elList = (EventListenerList)o;
    }
    elList.add(MessageEventListener.class, eventListener);
  }

  public synchronized void removeMessageEventListener(MessageEventListener eventListener, NativeMessageQueue queue)
  {
    EventListenerList elList = (EventListenerList)listenerDir.get(queue);
    if (elList != null) {
      elList.remove(MessageEventListener.class, eventListener);
    }
    // Drops the queue's entry once it has no listeners, so checkQueues stops reading from it.
    if (elList != null && elList.getListenerCount() == 0) {
      listenerDir.remove(queue);
    }
    // Also runs when the listener was never registered; if the map is already empty, polling is
    // stopped.
    if (listenerDir.size() == 0)
    {
      suspend();
    }
  }

  public synchronized void removeMessageEventListener(MessageEventListener eventListener, String queueName)
  {
    NativeMessageQueue queue = null;
    Enumeration enumeration = listenerDir.keys();
    try {
      // Walks the keys to find the first queue whose getName equals queueName. When none matches,
      // including with an empty map, nextElement throws NoSuchElementException, which ends the
      // search and is logged as a warning below.
      do {
        queue = (NativeMessageQueue)enumeration.nextElement();
      }

      while (!queue.getName().equals(queueName));

      removeMessageEventListener(eventListener, queue);
    }
    catch (NoSuchElementException ex) {
      CAT.warn("No Queue named \"" + queueName + "\" found");
    }
  }

  private void checkQueues()
  {
    if (!listenerDir.isEmpty())
    {
      Enumeration enumeration = listenerDir.keys();
      while (enumeration.hasMoreElements()) {
        NativeMessageQueue queue = (NativeMessageQueue)enumeration.nextElement();
        // Reads with TIMEOUT 0; a null result means this queue has no message on this pass.
        Integer msg = queue.readMessage(TIMEOUT);
        if (msg != null)
          fireMessageReceived(queue, msg);
      }
    }
  }

  private void fireMessageReceived(final NativeMessageQueue nq, final Integer msg)
  {
    Utilities.invokeLater(new Runnable()
    {
      public void run()
      {
        try
        {
          // The listeners are looked up when the runnable runs, not when the message was read. A
          // queue whose last listener was removed in between gets no delivery.
          EventListenerList elList = (EventListenerList)listenerDir.get(nq);
          if (elList == null) {
            return;
          }
          MessageEvent messageEvent = null;
          Object[] listeners = elList.getListenerList();
          // The list holds class/listener pairs and is walked from the end, so the most recently
          // added listener is notified first. The event is built once, on the first match, and
          // shared by every listener.
          for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == MessageEventListener.class) {
              if (messageEvent == null) {
                messageEvent = new MessageEvent(nq, msg);
              }
              // A failing listener is logged and does not stop delivery to the remaining ones.
              try {
                ((MessageEventListener)listeners[i + 1]).messageReceived(messageEvent);
              } catch (Exception ex) {
                CAT.error("Exception during Event Dispatching: ", ex);
                ex.printStackTrace();
              }
            }
          }
        } catch (OutOfMemoryError e) {
          // Releases the buffer held by MemoryErrorLogger and requests a collection, so that there
          // is room to log the error.
          MemoryErrorLogger.memBuffer = null;
          System.gc();
          MemoryErrorLogger.logMemError(Thread.currentThread().getName());
        }
      }

      public String toString() {
        return "  invoker: " + MessageQueueEventDispatcher.this.getClass().getName() + ".fireMessageReceived(...)  ";
      }
    });
  }

  /**
   * Starts a thread only if none is running, so repeated calls never create a second one.
   */
  private void resume()
  {
    if (pollThread == null) {
      pollThread = new PollThread(this);
      pollThread.start();
    }
  }

  private void suspend()
  {
    if (pollThread != null) {
      pollThread.stopThread();
      pollThread = null;
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    checkQueues();
  }

  private static class PollThread extends Thread
  {
    boolean stop;
    private final MessageQueueEventDispatcher dispatcher;

    private PollThread(MessageQueueEventDispatcher dispatcher)
    {
      this.dispatcher = dispatcher;
      stop = false;
    }

    public void run() {
      // The thread holds its own monitor while it loops. wait releases the monitor during each
      // TIME_SLEEP pause, which lets stopThread acquire it and wake the wait early.
      try { synchronized (this) {
          while (!stop) {
            dispatcher.checkQueues();
            try {
              wait(TIME_SLEEP);
            }
            catch (InterruptedException ex)
            {
            }
          }
        }
      } catch (OutOfMemoryError e) {
        MemoryErrorLogger.memBuffer = null;
        System.gc();
        MemoryErrorLogger.logMemError(Thread.currentThread().getName());
      }
    }

    public void stopThread() {
      // stop is set before notifyAll, so the woken loop sees it on its next check and exits
      // instead of polling again.
      stop = true;
      synchronized (this) {
        notifyAll();
      }
    }
  }
}
