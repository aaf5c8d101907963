/*
 * A special keyboard button that takes its text from KvKeybEncryptedButtonText.specialButtonLabels
 * instead of KvKeybButtonText; icon loading and drawing come from KvKeybSpecialButton.
 */
package com.garravan.kemro.kv.input.touch;

import com.ibm.log4j.Category;

public class KvKeybEncryptedSpecialButton extends KvKeybSpecialButton {
  protected static final Category CAT = Category.getInstance(
      KvKeybEncryptedSpecialButton.class.getName());

  public KvKeybEncryptedSpecialButton(int idx, KvKeybButtonPanel panel, boolean enable) {
    super(idx, panel, enable);
  }

  public KvKeybEncryptedSpecialButton(int idx, KvKeybButtonPanel panel, boolean enable, String iconName) {
    super(idx, panel, enable, iconName);
  }

  /**
   * get the label of the special button
   * 
   * @return the label
   */
  public String getLabel() {

    // A button with an icon returns a single space so that only the icon is shown. Unlike the
    // parent, this version does not track the previous label or recompute its position.
    if (icon==null) {

      return KvKeybEncryptedButtonText.specialButtonLabels[idx];
    }
    return " ";
  }
}
