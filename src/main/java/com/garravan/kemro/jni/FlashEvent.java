package com.garravan.kemro.jni;

import java.util.EventObject;

/**
 * Card insertion or removal reported by NativeFlashAccess, with the number of the card slot.
 */
public class FlashEvent extends EventObject
{
  private int m_cardNumber;

  public FlashEvent(Object source, int cardNumber)
  {
    super(source);
    m_cardNumber = cardNumber;
  }

  public int getCardNumber()
  {
    return m_cardNumber;
  }
}
