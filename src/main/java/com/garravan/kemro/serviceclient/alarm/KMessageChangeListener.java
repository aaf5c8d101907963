package com.garravan.kemro.serviceclient.alarm;

import java.util.Vector;

/**
 * Reports changes per buffer name. The three Vectors hold the new, removed and changed messages.
 */
public interface KMessageChangeListener
{
  public void messagesChanged(String bufferName, Vector newMessages,
                              Vector removedMessages, Vector changedMessages);
  public void allMessagesRemoved(String bufferName);
}
