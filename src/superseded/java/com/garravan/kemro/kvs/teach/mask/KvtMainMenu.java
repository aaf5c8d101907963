/*
 * Implements a top-level button of the main menu bar that remembers, for each command name, the
 * last mask shown from its menu in a table shared by all buttons. On a click it reopens that mask
 * through the teach view controller, shows it directly, runs a single item, or falls back to
 * opening the popup, and it updates the bar's selected and openButton fields along the way.
 * Without an icon, or on Ketop, key-simulation or terminal setups, the button stays disabled and
 * reports a 12x12 preferred size.
 */
package com.garravan.kemro.kvs.teach.mask;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvPopupMenu;
import com.garravan.kemro.kvs.teach.controller.KvtTeachViewController;
import com.garravan.kemro.kvs.teach.framework.base.KvtDefaultPopupMenu;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenu;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandMenu;
import com.garravan.kemro.kvs.teach.util.KvtHTKeySimulation;
import com.garravan.kemro.kvs.teach.util.KvtSystem;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.Hashtable;

public class KvtMainMenu extends KvtMenu {

  private final static Dimension NONE_ICON_DIM = new Dimension(12, 12);

  protected Dimension m_prefSize;

  /**
   * Static and shared by every menu button: command name maps to the last mask ID; Hashtable
   * rejects null keys and values, which is why the accessors below check for null.
   */
  private static Hashtable m_lastMaskID = new Hashtable(19);

  protected KvtMainMenuBar mainMenuBar;

  /**
   * Konstruktor KvtMainMenu
   * 
   * @param commandMenu
   * @param menuBar
   */
  public KvtMainMenu(KvtCommandMenu commandMenu, KvtMainMenuBar menuBar) {
    super(commandMenu);
    mainMenuBar = menuBar;
    Image image = commandMenu.getIcon();
    // When any of these hold, the button is disabled and sized small; otherwise m_prefSize stays
    // null and the inherited preferred size is used.
    if ((image == null) || KvtSystem.isKetop() || KvtHTKeySimulation.getInstance().isValid()
        || KvtSystem.isTerminal()) {
      setEnabled(false);
      setImage(null);
      m_prefSize = NONE_ICON_DIM;
    }

    // input mode 1: no keyboard focus on the menu buttons
    if (KvConstants.USER_INPUT_MODE == 1) {
      setFocusingEnabled(false);
      setFocusable(false);
    }
  }

  @Override
  public void setEnabled(boolean enable) {
    // Applies the same test again, so a later setEnabled(true) cannot enable a button that has no
    // icon or runs on those setups.
    Image image = m_commandItem.getIcon();
    if ((image == null) || KvtSystem.isKetop() || KvtHTKeySimulation.getInstance().isValid()
        || KvtSystem.isTerminal()) {
      super.setEnabled(false);
    } else {
      super.setEnabled(enable);
    }
  }

  @Override
  public Dimension getPreferredSize() {
    if (m_prefSize != null) {
      return m_prefSize;
    } else {
      return super.getPreferredSize();
    }
  }

  @Override
  public void setPreferredSize(Dimension dim) {
    super.setPreferredSize(dim);
  }

  @Override
  protected KvtDefaultPopupMenu createDefaultPopupMenu() {
    KvtDefaultPopupMenu popup = new KvtDefaultPopupMenu();
    popup.setPopupOrientation(KvPopupMenu.HORIZONTAL);
    popup.setAutoClose(true);
    return popup;
  }

  // --------------------------
  // --- Listeners
  // --------------------------

  @Override
  public void actionPerformed(ActionEvent e) {
    // Hides the popup of the button opened last before acting on this click.
    if (mainMenuBar.openButton != null) {
      mainMenuBar.openButton.hidePopupMenu();
    }

    // Applies when this button is not selected and its remembered mask's command is enabled: the
    // item's resource key is executed, and if that throws, the raw mask ID is tried; if both fail,
    // nothing changes.
    if (!equals(mainMenuBar.selected) && (lastMaskID() != null) && isCmdEnabled(lastMaskID())) {
      try {
        KvtTeachViewController.getController().executeCommand(getResourceOfItem(lastMaskID()));
        mainMenuBar.selected = this;
      } catch (Exception ex) {
        try {
          KvtTeachViewController.getController().executeCommand(lastMaskID());
          mainMenuBar.selected = this;
        } catch (Exception ex2) {
        }
      }
    } else {
      // For an unselected single-item menu, a remembered mask is shown directly and forgotten,
      // even when the first branch skipped it because the command was disabled; without one, the
      // only item runs if it is enabled. Every other case opens the popup.
      if (!equals(mainMenuBar.selected) && ((KvtCommandMenu) m_commandItem).getCommandItemCount() == 1) {
        String lastMask = lastMaskID();
        if (lastMask != null) {
          setLastMaskID(null);
          KvFrame.getInstance().showMask(lastMask);
          mainMenuBar.openButton = this;
          return;
        } else {
          KvtCommandItem item = ((KvtCommandMenu) m_commandItem).getCommandItemAt(0);
          if (item.isEnabled()) {
            item.executeCommand();
            return;
          }
        }
      }
      super.actionPerformed(e);
      mainMenuBar.openButton = this;
    }
  }

  /**
   * Does nothing when the command name is null; a null cmd clears the entry.
   */
  protected void setLastMaskID(String cmd) {
    String name = getCommandName();
    if (name != null) {
      if (cmd == null) {
        m_lastMaskID.remove(name);
      } else {
        m_lastMaskID.put(name, cmd);
      }
    }
  }

  protected String lastMaskID() {
    String name = getCommandName();
    if (name != null) {
      return (String) m_lastMaskID.get(name);
    }
    return null;
  }

  @Override
  public long getRenderFlags() {
    long l = super.getRenderFlags();
    // The flag is added only for the button that maskChanged on the bar last marked as selected.
    if ((mainMenuBar != null) && equals(mainMenuBar.selected)) {
      // render as selected
      l |= 4L;
    }
    return l;
  }

  /**
   * Matches the menu's own command name or any of its items; id must be non-null because it is
   * dereferenced.
   */
  protected boolean containsId(String id) {
    KvtCommandMenu m = (KvtCommandMenu) m_commandItem;
    if (id.equals(m.getCommandName())) {
      return true;
    } else {
      return m.getKCommandItem(id) != null;
    }
  }

  protected boolean isCmdEnabled(String id) {
    KvtCommandMenu m = (KvtCommandMenu) m_commandItem;
    if (id.equals(m.getCommandName())) {
      return m.isEnabled();
    } else {
      KvtCommandItem item = m.getKCommandItem(id);
      return (item != null) && item.isEnabled();
    }
  }

  /**
   * Falls back to the ID itself when neither the menu nor an item matches, so executeCommand then
   * receives the plain mask ID.
   */
  protected String getResourceOfItem(String id) {
    KvtCommandMenu m = (KvtCommandMenu) m_commandItem;
    if (id.equals(m.getCommandName())) {
      return m.getResourceKey();
    } else {
      KvtCommandItem item = m.getKCommandItem(id);
      if (item != null) {
        return item.getResourceKey();
      }
    }
    return id;
  }

}
