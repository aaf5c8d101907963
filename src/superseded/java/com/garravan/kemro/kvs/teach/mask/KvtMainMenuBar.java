/*
 * Arranges one KvtMainMenu per command menu in a grid sized by the menu count and tracks which
 * button belongs to the mask on screen. It registers with the frame as mask-change listener when
 * built; on each change it finds the first button containing the mask ID, or the registered main
 * mask of a user XML mask, marks it selected and stores the shown mask as that button's last mask.
 * Keyboard menu selection is allowed only while no dialog is on top.
 */
package com.garravan.kemro.kvs.teach.mask;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.control.KvMaskChangeListener;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenu;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenuBar;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenuItem;
import com.garravan.kemro.kvs.teach.framework.base.KvtSwitchMenuButton;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandMenu;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.mask.KvtMask;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtGridLayout;
import com.garravan.kemro.kvs.teach.xmlmask.KvtUserXmlController;

import rentaria.awt.borders.BaseBorder;

import java.awt.Component;

public class KvtMainMenuBar extends KvtMenuBar implements KvMaskChangeListener {

  /**
   * Button rendered as selected; set and cleared by maskChanged and compared by the buttons.
   */
  protected KvtMainMenu selected;

  /**
   * Button whose popup opened last, so the next click can hide it first.
   */
  protected KvtMainMenu openButton;

  public KvtMainMenuBar() {
    super();
    BaseBorder b = new BaseBorder();
    b.setInnerInsets(0, 0, 2, 0);
    this.setBorder(b);
    KvFrame.getInstance().addMaskChangeListener(this);
    this.onShow();
  }

  @Override
  protected void createLayout() {
    // Sized from the command menu count, or a single cell when no model is set.
    if (m_maskMenu != null)
      this.setLayout(new KvtGridLayout(m_maskMenu.getCommandMenuCount(), 1, 2, 2));
    else
      this.setLayout(new KvtGridLayout(1, 1, 2, 2));
  }

  @Override
  protected void addMenu(KvtCommandModel menuModel, int offset) {
    // Layout is rebuilt before adding, so the grid matches the current menu count.
    createLayout();
    super.addMenu(menuModel, offset);
  }

  @Override
  protected int getMaxMenuCount() {
    return m_maskMenu != null ? m_maskMenu.getCommandMenuCount() : 0;
  }

  @Override
  protected KvtMenu createMenu(KvtCommandMenu commandMenu) {
    return new KvtMainMenu(commandMenu, this);
  }

  @Override
  protected boolean permitKeyEvent() {
    return KvtAbstractTeachView.getTopDialog() == null;
  }

  @Override
  protected String getMenuPrefix() {
    return "HT_MENU_";
  }

  @Override
  public void maskChanged(KvMask newMask) {
    // Cleared first so that a mask outside every menu leaves no button selected; newMask is
    // dereferenced right away, so it must be non-null.
    selected = null;
    String id = newMask.getID();
    if ((newMask instanceof KvtMask) &&
        (((KvtMask) newMask).getController() instanceof KvtUserXmlController)) {
      String idx = ((KvtUserXmlController) ((KvtMask) newMask).getController()).getRegisteredMainMask();
      if (idx != null) {
        id = idx;
      }
    }
    if ((newMask != null) && (id != null)) {
      // find the main menu button that contains the mask id
      KvtMainMenu mb = null;
      // Each child is cast to KvtMainMenu, and the scan stops at the first button whose menu
      // contains the ID.
      for (int i = 0; (mb == null) && (i < getComponentCount()); i++) {
        mb = (KvtMainMenu) getComponent(i);
        if (!mb.containsId(id)) {
          mb = null;
        }
      }
      if (mb != null) {
        selected = mb;
        // Stores the real mask ID rather than the registered main mask, so clicking the button
        // again reopens the exact mask.
        mb.setLastMaskID(newMask.getID());
      }
    }
    // Repaints the parent so the render flags of the old and new selected buttons take effect.
    getParent().repaint();
  }

  public KvtCommandItem getKvtCommandItem(String cmd) {
    if (m_maskMenu != null) {
      return m_maskMenu.getKvtCommandItem(cmd);
    }
    return null;
  }

  @Override
  protected void selectMenu(int index) {
    // An index beyond the children is ignored; only menu items or switch buttons act, and they get
    // a null event.
    if (index < getComponentCount()) {
      Component c = getComponent(index);
      if (c instanceof KvtMenuItem) {
        ((KvtMenuItem) c).actionPerformed(null);
      } else if (c instanceof KvtSwitchMenuButton) {
        ((KvtSwitchMenuButton) c).actionPerformed(null);
      }
    }
  }
}
