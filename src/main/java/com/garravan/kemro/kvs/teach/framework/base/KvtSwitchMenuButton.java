/*
 * A menu button, labelled with the translated "General.menu.switch" text, that moves its
 * KvtMenuBar to the next page through incrementPage on each click. Focus is disabled, and flags
 * from setRendererFlags accumulate and are ORed with the superclass render flags.
 */
package com.garravan.kemro.kvs.teach.framework.base;

import com.garravan.kemro.kv.widgets.KvMultiButton;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class KvtSwitchMenuButton extends KvMultiButton
                                    implements ActionListener {
  private KvtMenuBar menu;
  protected long m_flags;

  public KvtSwitchMenuButton(KvtMenuBar menu) {
    this.menu = menu;
    setLabel(KvtTranslation.getTranslationText("General.menu.switch"));
    setFocusingEnabled(false);
    addActionListener(this);
  }
  public void actionPerformed(ActionEvent ev) {
    menu.incrementPage();
  }
    public long getRenderFlags() {
      return super.getRenderFlags() | m_flags;
    }
  
    public void setRendererFlags(long flags){
      m_flags |= flags;
    }


}
