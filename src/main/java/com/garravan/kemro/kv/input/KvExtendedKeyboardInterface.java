package com.garravan.kemro.kv.input;

/**
 * show, close, setModel and changeLocale from KvKeyboardInterface also apply.
 */
public interface KvExtendedKeyboardInterface extends KvKeyboardInterface {
  /**This methode sets a listener for buttons*/
  public void setExtendedListener(KvExtendedKeyboardListener listener);
  /**This methode adds String. This String will be removed from the component
   * appearing field.*/
  public void addText(String text);
}
