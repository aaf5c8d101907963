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
public interface KvBitKeyboardModelInterface extends KvAbstractKeyboardModelInterface {

  /**
   * Description of the bits.
   * @return Description of the 32 or 64 Bits(IEC)
   */
  public String[] getBitDescription();

  /**
   * Get the base index of the bit state (IEC or Drive).
   * For (64Bit)IEC this value is 0,
   * (64Bit)driveA is = 64 and
   * (64Bit)driveB is = 128
   * @return Integer value for base index
   */
  public int getBitState();

  /**
   * Sets the listener at this model which reacts on changes
   * of values. This cook for scrolling lists etc.
   * @param listener to listen to changes of values
   */
  public void setModelListener(KvKeyboardModelChangeListener listener);
}
