package com.garravan.kemro.jni;

import java.util.EventObject;

/**
 * One message read from a NativeMessageQueue (or simulated by the key simulation): the integer
 * the native side sent.
 */
public class MessageEvent extends EventObject
{
  private int m_code;

  public MessageEvent(Object source, int code)
  {
    super(source);
    m_code = code;
  }

  public int getCode()
  {
    return m_code;
  }
}
