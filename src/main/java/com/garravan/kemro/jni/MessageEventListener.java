package com.garravan.kemro.jni;

import java.util.EventListener;

/**
 * Receives the messages of a NativeMessageQueue, see MessageQueueEventDispatcher.
 */
public interface MessageEventListener extends EventListener
{
  void messageReceived(MessageEvent e);
}
