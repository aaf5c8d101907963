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
public interface KvDateTimeValidatorInterface extends KvKeyInputValidatorInterface {

  /**
   * Returns the length of a date or time field.
   *
   * @return the lengths of date or time
   */
  public int getFieldLength(int index);

  /**
   * returns the seperator loaded from gui strings
   * @return seperator
   */
  public String getSeperator(int index);

  /**
   * Returns the length of a seperator.
   *
   * @return the lengths of seperator
   */
  public int getSeperatorLength(int index);

  /**
   * Tells if a given index of a field is valid
   *
   * @param index of the field.
   * @return true if the index denotes a valid field.
   */
  public boolean isValidIndex(int index);

  /**
   * Registrates the next appearing field.
   *
   * @param index of the field.
   * @return the index of the appearing field.
   */
  public int getFieldIndex(int index);

  /**
   * Registrates the next appearing seperator.
   *
   * @param index of the seperator.
   * @return the index of the appearing seperator.
   */
  public int getSeperatorIndex(int index);

  /**
   * Returns the length of the date or time.
   *
   * @return the length of the date or time value.
   */
  public int length();

  /**
   * creates the information which field is on which position in string
   * @param format is a String with all seperators and the information about
   *        which field is on which place e.g. e-mmmm-M-yyyy for date and hh:mm all
   *        other chars are seperators
   */
  public void createInfo(String format);
}
