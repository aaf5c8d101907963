package com.garravan.kemro.jni;

import com.ibm.log4j.Category;

import java.util.Hashtable;

/**
 * A named message queue of the panel's operating system, carrying integers between the native
 * services and Java. One object per name; see MessageQueueEventDispatcher for polling.
 */
public class NativeMessageQueue
{
  private static Category CAT = Category.getInstance(NativeMessageQueue.class.getName());

  /** name -> NativeMessageQueue */
  private static Hashtable m_queues = new Hashtable();

  private String m_name;

  private int m_handle;

  private NativeMessageQueue(String name, int handle)
  {
    m_name = name;
    m_handle = handle;
  }

  /**
   * Opens (or creates) the queue of this name. Throws SystemAssertionException where the native
   * methods are not available, and an Exception when the queue cannot be opened.
   */
  public static synchronized NativeMessageQueue getMessageQueue(String name)
    throws Exception
  {
    NativeMessageQueue queue = (NativeMessageQueue)m_queues.get(name);
    if (queue == null) {
      SystemInfo.assertNativeMethodsAvailable(NativeMessageQueue.class);
      int handle;
      try {
        handle = openQueue(name);
      }
      catch (UnsatisfiedLinkError e) {
        throw new Exception("Native-Method com.garravan.kemro.jni.NativeMessageQueue.openQueue not available");
      }
      if (handle < 0) {
        throw new Exception("Message queue \"" + name + "\" could not be opened");
      }
      queue = new NativeMessageQueue(name, handle);
      m_queues.put(name, queue);
    }
    return queue;
  }

  public String getName()
  {
    return m_name;
  }

  /**
   * Reads one message, waiting at most timeout milliseconds (0: don't wait).
   *
   * @return the message, or null when none came in time
   */
  public Integer readMessage(int timeout)
  {
    try {
      int[] msg = new int[1];
      if (receive(m_handle, timeout, msg)) {
        return new Integer(msg[0]);
      }
    }
    catch (UnsatisfiedLinkError e) {
      CAT.error("Native-Method com.garravan.kemro.jni.NativeMessageQueue.receive not available");
    }
    return null;
  }

  /**
   * Sends one message; false when it could not be queued.
   */
  public boolean sendMessage(int msg)
  {
    try {
      return send(m_handle, msg);
    }
    catch (UnsatisfiedLinkError e) {
      CAT.error("Native-Method com.garravan.kemro.jni.NativeMessageQueue.send not available");
    }
    return false;
  }

  public String toString()
  {
    return "NativeMessageQueue " + m_name;
  }

  private static native int openQueue(String name);

  private static native boolean receive(int handle, int timeout, int[] msg);

  private static native boolean send(int handle, int msg);
}
