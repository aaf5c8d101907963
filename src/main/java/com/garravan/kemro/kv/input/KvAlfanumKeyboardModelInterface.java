package com.garravan.kemro.kv.input;

/**
 * model containing Informations needed for building
 * an alfanumeric kemro keyboard
 *
 * @see KvKeyboard
 * @see KvExtendedAlfanumKeyboard
 * @see KvAlfanumPanel
 * @see KvExtendedAlfanumPanel
 *
 *
 */
public interface KvAlfanumKeyboardModelInterface extends KvAbstractKeyboardModelInterface {
  /*
  * Breite des zu editierenden Feldes
  */
  int getMaxInput();
}
