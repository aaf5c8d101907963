package com.garravan.kemro.jni;

import java.util.EventListener;

/**
 * Listener of NativeFlashAccess for inserted and removed cards.
 */
public interface FlashChangedListener extends EventListener
{
  void cardInserted(FlashEvent e);

  void cardRemoved(FlashEvent e);
}
