package com.garravan.kemro.kv.input;

import com.garravan.kemro.kv.input.touch.KvExtendedAlfanumKeyboard;

/**
 * The callback receives the concrete touch keyboard class, not an interface.
 */
public interface KvExtendedKeyboardListener {
  /**This methode governs the reaction on a pressed button*/
  public void buttonPressed(KvExtendedAlfanumKeyboard keybd);
}
