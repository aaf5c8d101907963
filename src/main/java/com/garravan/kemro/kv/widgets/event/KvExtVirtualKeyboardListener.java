package com.garravan.kemro.kv.widgets.event;

/**
 * Virtual keyboard listener that also learns when the widget's keyboard opens and closes.
 */
public interface KvExtVirtualKeyboardListener extends KvVirtualKeyboardListener {

  /**
   * The keyboard of the widget was opened for editing.
   */
  public void keyboardOpened();

  /**
   * The keyboard opened before was closed; a value taken from it is already set.
   */
  public void keyboardClosed();
}
