package com.garravan.kemro.serviceclient.alarm;

import java.util.Vector;

/**
 * Reports changes per buffer name. The three Vectors hold the new, changed and removed messages.
 */
public interface KMessageChangeListener
{
  public void messagesChanged(String bufferName, Vector newMessages,
                              Vector changedMessages, Vector removedMessages);
  public void allMessagesRemoved(String bufferName);
}
