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
public interface KvByteArrayKeyboardModelInterface extends KvAbstractKeyboardModelInterface {

    /*
  * Setzt Wert der Byte-Array-Variablen in das Feld
  * und progammiert den Inventar
  */
  public void setValue(Byte bArray[]);
  /**
   * Registers the listener that reacts to value changes, with the same signature as the other
   * keyboard model interfaces.
   */
  public void setModelListener(KvKeyboardModelChangeListener listener);
}
