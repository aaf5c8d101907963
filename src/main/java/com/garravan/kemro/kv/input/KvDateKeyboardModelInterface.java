package com.garravan.kemro.kv.input;

/**
 * keyboard model of different keyboards<br>
 * for use by client: depending on your keyboard type
 * use specific interface for your constructor, e.g. use
 * {@link KvAlfanumKeyboardModelInterface} for all alfanum keyboards.
 * For creating the keybard and setting the keybd model
 * use {@link KvKeyboardFactory} to create visual keyboards.
 *
 */
public interface KvDateKeyboardModelInterface extends KvAbstractKeyboardModelInterface {
  /*
  * Datum oder Uhrzeit
  */
  int getMode();
}
