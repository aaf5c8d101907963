/*
 * Wraps one KvtCommandItem as a clickable menu button whose label, icon and enabled state are
 * copied from the command when it is built. A click closes any open mask menu and then runs the
 * command. updateState re-reads text, check state, enabled state and, inside a
 * KvtDefaultPopupMenu, visibility from the command, so a caller must invoke it after the command
 * changes. Hidden items report zero preferred height, and line breaks in labels are turned into
 * spaces when multi-line menus are switched off in the configuration.
 */
package com.garravan.kemro.kvs.teach.framework.base;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvMultiButton;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.mask.KvtMask;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class KvtMenuItem extends KvMultiButton
                           implements KvtMenuInterface, ActionListener {

  /**
   * Loaded once by the static block below; if loading throws, the error is logged and the field
   * stays null.
   */
  private static Image CHECKED_ICON, NOT_CHECKED_ICON;

  /**
   * Read once from Config at class load, defaulting to true; when false, setText turns each line
   * break into a space.
   */
  private static boolean enableMultiLineMenues = Config.getBooleanProperty("enableMultiLineMenues",true);
  protected long m_flags;
  /**
   * Flags are ORed in, so repeated calls only add bits; only resetRenderFlags clears them.
   */
  public void setRenderFlags(long flags) {
    m_flags |= flags;
  }
  public long getRenderFlags() {
    // The local flags are combined with the superclass flags, so they can add bits but never
    // remove any.
    return m_flags | super.getRenderFlags();
  }
  public void resetRenderFlags() {
    m_flags = 0l;
  }

  static {
    try {
      CHECKED_ICON = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/menu/checked_m.gif");
    }
    catch (Exception ex) {
      KvtLogger.error(KvtMenuItem.class, null, ex);
    }
    try {
      NOT_CHECKED_ICON = ImageLoader.loadIcon(
          "com/garravan/kemro/kvs/teach/image/menu/not_checked_m.gif");
    }
    catch (Exception ex) {
      KvtLogger.error(KvtMenuItem.class, null, ex);
    }
  }

  protected KvtCommandItem m_commandItem;
  protected boolean m_hideSelection;

  /**
   * Text, icon and enabled state are copied only here; later changes to the command show up only
   * after updateState. Focus is turned on only when USER_INPUT_MODE equals 1.
   */
  public KvtMenuItem(KvtCommandItem inCommandItem) {
    super(inCommandItem.getText());
    m_commandItem = inCommandItem;
    setJustification(34);

    setImage(inCommandItem.getIcon());
    setEnabled(inCommandItem.isEnabled());

    // The button listens to itself, so every click reaches actionPerformed.
    addActionListener(this);
    if(KvConstants.USER_INPUT_MODE == 1) {
      setFocusable(true);
      setFocusingEnabled(true);
    }
  }

  public KvtCommandItem getCommandItem() {
    return m_commandItem;
  }

  public void setHideSelection(boolean b) {
    m_hideSelection = b;
  }
  public void actionPerformed(ActionEvent ev) {
    // close an open mask menu before executing the command
    KvtMask.closeOpenMaskMenu();
    m_commandItem.executeCommand();
  }

  /**
   * Replaces whatever icon was set, including the command icon from the constructor, with the
   * checked or unchecked icon.
   */
  public void setChecked(boolean isChecked) {
    setImagePosition(10);
    if (isChecked) {
      setImage(CHECKED_ICON);
    }
    else {
      setImage(NOT_CHECKED_ICON);
    }
  }

  /**
   * Also clears the inherited hover and pressed flags when the selection is set.
   */
  public void setButtonSelected(boolean select) {
    super.setSelected(select);
    m_mouseover = false;
    m_mousepressed = false;
  }

  public void setEnabled(boolean enable) {
    super.setEnabled(enable);
  }

  public String getCommandName() {
    return m_commandItem.getCommandName();
  }

  /**
   * Only the height is zeroed for a hidden item, so layouts reserve no vertical space for it while
   * the width stays as computed.
   */
  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();
    if (!isVisible()) d.height = 0;
    return d;
  }

  public void setText(String text) {
    if (!enableMultiLineMenues && text != null) {
      text = text.replace('\n', ' ');
    }
    super.setText(text);
  }

  /**
   * Text is set first, then the check icon (only for checkable commands), then enabled state;
   * visibility is synced only when the parent is a KvtDefaultPopupMenu and is left untouched
   * elsewhere.
   */
  public void updateState() {
    setText(m_commandItem.getText());
    if (m_commandItem.isCheckable()) {
      setChecked(m_commandItem.isChecked());
    }
    setEnabled(m_commandItem.isEnabled());
    if (getParent() instanceof KvtDefaultPopupMenu) {
      setVisible(m_commandItem.isVisible());
    }
  }

}
