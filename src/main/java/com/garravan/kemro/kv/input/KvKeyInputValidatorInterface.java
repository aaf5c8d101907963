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
public interface KvKeyInputValidatorInterface {


  /**
   * Validates a key input
   * @param c The new typed key
   * @param pos The position of this key typed
   * @param oldValue the old value of the field
   * @return true if the key is valid otherwise false
   */
  public boolean validateKeyInput(char c, int pos, String oldValue);

  /**
   * Validates the first char.
   * It could be, that the first key is valid but the second one in the same
   * text box isn't, so the first could be replaced.
   * @param ch of first key
   * @return replacement character
   */
  public String validateFirstChar(char ch);

  /**
   * Gives the ability to validate the contents of a field.
   * Every text field will get its content by this interface.
   * One possibility is to do the validation for each char of a textField.
   * The second chance is to get the content after the close of a keyboard.
   * @param value the new value as a string or if the value is a number it will
   *              be Number object
   * @return true if value was valid
   */
  public boolean validateValue(Object value);

}
