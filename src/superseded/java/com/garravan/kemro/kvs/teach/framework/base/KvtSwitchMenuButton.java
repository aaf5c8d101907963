/*
 * A menu-bar button that moves its KvtMenuBar to the next page when clicked. It shows the
 * translated switch label only while that menu is both enabled and visible, and an empty label
 * otherwise. It takes no focus.
 */
package com.garravan.kemro.kvs.teach.framework.base;

import com.garravan.kemro.kv.widgets.KvMultiButton;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;

import rentaria.awt.guidef.ButtonDef;
import rentaria.awt.guidef.LabelDef;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class KvtSwitchMenuButton extends KvMultiButton implements ActionListener{

  private KvtMenuBar menu;
  
  private boolean enabled = true;
  
  public KvtSwitchMenuButton(KvtMenuBar menu) {
    this.menu = menu;
    this.enabled = true;
    setLabel();
    ((LabelDef) this).setFocusingEnabled(false);
    ((ButtonDef) this).addActionListener(this);
  }

  private void setLabel() {
    if(enabled) {
      ((LabelDef) this).setLabel(KvtTranslation.getTranslationText("General.menu.switch"));
    }else {
      ((LabelDef) this).setLabel("");
    }
   
  }

  public void actionPerformed(ActionEvent ev) {
    menu.incrementPage();
  }

  /**
   * Polled for state, so it also refreshes the label whenever the menu's enabled-and-visible
   * result differs from the cached flag. With no menu it returns false and leaves the label as it
   * is.
   */
  public boolean isEnabled() {
    if (menu != null) {
      boolean en = menu.isMenuEnabled() && menu.isMenuVisible();
      if(en != this.enabled) {
        enabled = en;
        setLabel();
      }
      return menu.isMenuEnabled() && menu.isMenuVisible();
    }
    else {
      return false;
    }
  }
}
