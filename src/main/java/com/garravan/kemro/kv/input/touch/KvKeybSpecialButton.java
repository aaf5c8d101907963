/*
 * Draws special keys as either an icon or a text label. The icon constructor looks up an image
 * name and its "_DISABLED" variant in inputPanelTx and loads both through ImageLoader. If that
 * fails, icon stays null and the button shows specialButtonLabels[idx] from KvKeybButtonText.
 * getLabel recomputes the label position when that text changes, and draw paints the matching icon
 * over the base button.
 */
package com.garravan.kemro.kv.input.touch;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.util.ImageLoader;

import java.awt.Graphics;
import java.awt.Image;
import java.util.ResourceBundle;

/**
 * Creates special keys like ENTER or SHIFT.<br>
 * Icons are taken from com.garravan.kemro.kv.input.touch.text.inputPanelTx
 * 
 * @see com.garravan.kemro.kv.input.touch.KvKeybButton
 */
public class KvKeybSpecialButton extends KvKeybButton {
  protected static final Category CAT = Category.getInstance(
      KvKeybSpecialButton.class.getName());

  /**
   * A null icon makes this a text button; disabledIcon is drawn in place of icon while the button
   * is disabled.
   */
  Image icon, disabledIcon;
  /**
   * The label returned by the previous getLabel call, used to notice when the label table has been
   * reloaded with different text.
   */
  String oldlabel = null;

  public KvKeybSpecialButton(int idx, KvKeybButtonPanel panel, boolean enable) {
    super(idx, panel);

    this.enabled = enable;

  }

  public KvKeybSpecialButton(int idx, KvKeybButtonPanel panel, boolean enable, String iconName) {
    this(idx, panel, enable);

    // Loading Icons

    try {
      // With KEYB_DIAG_ICONS set, every index loads icons; otherwise indices 8, 9 and 10 (OK,
      // CANCEL and HELP in the encrypted label table) keep a null icon and show text.
      if (KvConstants.KEYB_DIAG_ICONS) {
        icon = ImageLoader.loadStdIcon(ResourceBundle.getBundle(
            "com.garravan.kemro.kv.input.touch.text.inputPanelTx").getString(
            iconName));
        String newIconName = iconName + "_DISABLED";
        disabledIcon = ImageLoader.loadStdIcon(ResourceBundle.getBundle(
            "com.garravan.kemro.kv.input.touch.text.inputPanelTx").getString(
            newIconName));
      } else {
        // buttons 8, 9 and 10 get no icon here
        if (idx == 8 || idx == 9 || idx == 10)
          return;

        icon = ImageLoader.loadStdIcon(ResourceBundle.getBundle(
            "com.garravan.kemro.kv.input.touch.text.inputPanelTx").getString(
            iconName));
        String newIconName = iconName + "_DISABLED";
        disabledIcon = ImageLoader.loadStdIcon(ResourceBundle.getBundle(
            "com.garravan.kemro.kv.input.touch.text.inputPanelTx").getString(
            newIconName));

      }
    } catch (Exception e) {
      // A missing bundle key or image is only logged at debug level, and any icon loaded before
      // the failure is kept.
      CAT.debug(null, e);
    }

    // without a disabled icon the normal icon is used

    if (icon != null && disabledIcon == null) {
      // This also covers the case where the disabled lookup threw after the normal icon had
      // loaded.
      disabledIcon = icon;
    }

  }

  /**
   * get the label of the special button
   * 
   * @return the label
   */
  public String getLabel() {

    if (icon == null) {
      String newLabel = KvKeybButtonText.specialButtonLabels[idx];
      if (oldlabel == null) {
        oldlabel = newLabel;
      }
      // When the text differs from the one last returned, it is stored and the label is re-laid
      // out once, so an unchanged label costs no layout work.
      if (oldlabel != null && !oldlabel.equals(newLabel)) {
        oldlabel = newLabel;
        this.calculateLabelPosition();
      }
      return newLabel;
    }
    return " ";
  }

  public void draw(Graphics g) {
    super.draw(g);

    if (icon != null) {
      // Centers a 32 × 32 image: with width 80 the icon starts 24 pixels from posx.
      int lposx = posx + (width / 2 - 16);
      int lposy = posy + (height / 2 - 16);
      // A pressed button moves its icon one pixel down and right to look pushed in.
      if (selected) {
        lposx++;
        lposy++;
      }

      if (enabled)
        g.drawImage(icon, lposx, lposy, null);
      else
        g.drawImage(disabledIcon, lposx, lposy, null);
    }

  }
}
