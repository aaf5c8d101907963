package com.garravan.kemro.kv.input;

import java.awt.Rectangle;

/**
 * keyboard model of different keyboards<br>
 * for use by client: depending on your keyboard type
 * use specific interface for your constructor, e.g. use
 * {@link KvAlfanumKeyboardModelInterface} for all alfanum keyboards.
 * For creating the keybard and setting the keybd model
 * use {@link KvKeyboardFactory} to create visual keyboards.
 *
 */
public interface KvAbstractKeyboardModelInterface {

  /**
   * This method will be called by the keyboard on OK button pressed<br>
   * @param value value to be set in the model
   * @return true if set was successful
   */
  boolean setModelValue(Object value);

  /**
   * Requests from the model the value to be set in the keyboard<br>
   * @return the value to present
   */
  Object getModelValue();

  /**
   * Returns the title of the window
   * @return the title of the keyboard
   */
  String getTitle();

  /**
   * Returns the helptext-id for this variable.
   * @return the helptext-id for this variable.
   */
  String getHelpID();

  /**
   * Returns the variable info for this keyboard. This is for example
   * the name of the variable <br>
   *
   * @return the variable info for this keyboard
   */
  String getVarInfo();

  /**
   * Gives the model the possibility to set the bounds for
   * the position of the keyboard.
   * The position of a keyboard can differ from the position
   * of its associated component by avoiding to block the
   * component.
   *
   * @return the desired position of the keyboard
   */
  Rectangle getComponentBounds();

  /**
   * Tells if keyboard should be centered on
   * code <code>true</code> means, centered<br>
   * code <code>false</code> default<br>
   *
   * @return centered policy
   */
  boolean showKeyboardCentered();

  /**
   * Called by keyboard on cancel <br>
   */
  void deselectWidget();
}
