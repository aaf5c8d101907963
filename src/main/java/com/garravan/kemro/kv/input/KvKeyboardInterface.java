package com.garravan.kemro.kv.input;

/**
 * Interface for keybd implementation of different keybds<br>
 * implementations of kv keybds will implement this interface
 * to get a standardized way for creation and setting the model<br>
 *
 *
 */
public interface KvKeyboardInterface {
  /**
   * This methode must create all elements of the keyboard-panel.
   * Next you can control the look, the size and the position of your
   * keyboard. It also adds listeners to the components.
   */
  public void show();
  /**
   * Close the keyboards panels ...
   */
  public void close();


  /**
   * Sets the model for the Display<br>
   * Models implement the appropriate {@link KvKeyboardModelInterface}
   * @param aVarGui model implementing specific {@link KvKeyboardModelInterface}
   */
  public void setModel(KvAbstractKeyboardModelInterface aVarGui);

  /**
   * Sets changed locale for the panel. You won't change the locale
   * of that keyboard, if you don't call this function after changing the
   * locale
   */
  public void changeLocale();


}
