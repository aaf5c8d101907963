/*
 * Presents a boolean value as a checkbox drawn inside a host component such as a KvTable. A
 * private KvsCheckBox subclass holds the state, receives forwarded events, and tracks focus in its
 * own flag. drawItem shrinks the cell to a square placed by the shared static alignment and paints
 * it with the rendering toolkit's checkbox renderer. itemStateChanged copies the checkbox state
 * into m_selected and notifies the model of the last table this item was drawn in.
 */
package com.garravan.kemro.kvs.widgets.item;

import com.garravan.espresso.awt.item.KvAbstractItem;
import com.garravan.espresso.awt.item.KvBooleanItemInterface;
import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.std.KvAbstractCheckBox;
import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableModelInterface;
import com.garravan.kemro.kvs.widgets.KvsCheckBox;
import com.garravan.kemro.plc.variable.KVariable;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;

public class KvsBooleanItem
   extends KvAbstractItem
   implements KvBooleanItemInterface, KvConstants {

  /**
   * Reports its bounds from the owning item's screen location, and keeps focus in a plain flag
   * instead of using AWT focus.
   */
  private static class CheckBox
     extends KvsCheckBox
     implements KvFocusManagedItemInterface {
    private final KvsBooleanItem owner;
    private boolean m_focus;

    private CheckBox(KvsBooleanItem owner) {
      super();
      this.owner = owner;
      this.m_focus = false;
    }

    public void sendEvent(AWTEvent e) {
      processEvent(e);
    }

    public Rectangle getBounds() {
      // Ignores the component's own bounds: with screen location (100,50) and item offset (10,5)
      // the result starts at (110,55) with the owner's width and height.
      return new Rectangle(owner.m_screenLocationX + owner.m_x, owner.m_screenLocationY + owner.m_y, owner.m_width,
                           owner.m_height);
    }

    public void setBounds(Rectangle r) {
      super.setBounds(r);
      // Passes the same rectangle to the owning item's setBounds as well, so the values getBounds
      // reads come from this call.
      owner.setBounds(r.x, r.y, r.width, r.height);
    }

    public void assignFocus() {
      // Focus is granted only when all three checks pass; otherwise the flag keeps its old value.
      if (isEnabled() && isFocusingEnabled() && isVisible()) {
        m_focus = true;
      }
    }

    public void removeFocus() {
      m_focus = false;
    }

    public boolean hasFocus() {
      return m_focus;
    }

    public boolean isFocusManagementDisabled() {
      return true;
    }
  }

  CheckBox     m_checkBox;
  /**
   * Cached checkbox state read by drawItem and getValue; only the constructor and itemStateChanged
   * write it.
   */
  boolean      m_selected = false;
  /**
   * Remains null until drawItem is called with a KvTable, and while it is null itemStateChanged
   * sends no model notification.
   */
  KvTable      m_table;
  /**
   * Scratch rectangle reused on each draw, so the caller's rectangle is never changed.
   */
  Rectangle    m_rec;
  /**
   * Width is taken from the height, so this is a square at the cell's top-left corner.
   */
  Rectangle    itemBounds = new Rectangle();
  // 0 = left, 1 = right, 2 = center
  private static int alignment = 1;

  public KvsBooleanItem(boolean state) {
    m_selected = state;
    m_checkBox = new CheckBox(this);
    setKvFocusManagedItemInterface(m_checkBox);
    m_checkBox.setState(state);
    // Listening to its own checkbox keeps m_selected in step with user clicks.
    m_checkBox.addItemListener(this);
    m_rec = new Rectangle();
  }

  public static void setJustification(int just) {
    alignment = just;
  }

  public static int getJustification() {
    return alignment;
  }

  public void setVariable(KVariable variable) {
    m_checkBox.setVariable(variable);
  }

  public KVariable getVariable() {
    return m_checkBox.getKVariable();
  }

  public Dimension getPreferredSize(Component c, boolean selected) {
    // Fixed size from the constants, whatever the component or selection.
    return new Dimension(KvConstants.DEF_CHK_W, KvConstants.DEF_CHK_H);
  }

  /**
   * Returns the preferred Size for this item.
   * Subitems (e.g. table columns) will set a preferred size. This method should return the default size, if
   * <var>defaultSize</var> is <code>null</code>
   */
  public Dimension getPreferredSize(Component c, boolean selected, Dimension defaultSize) {
    return getPreferredSize(c, selected);
  }

  public void drawItem(Graphics g, Component c, Rectangle rec, boolean el) {
    if (c instanceof KvTable) {
      m_table = (KvTable) c;
    }

    m_rec.x = rec.x;
    m_rec.y = rec.y;
    m_rec.width = rec.width;
    m_rec.height = rec.height;

    setItemBounds(rec);
    // The checkbox gets the full cell, while the box is drawn only in the adjusted m_rec.
    m_checkBox.setBounds(rec);

    if (alignment == 1) {

      // drawing offset right justified
      m_rec.x += m_rec.width - rec.height - KvConstants.H_TEXT_OFFSET - 1;
      // Example: a cell at x=0, 100 wide and 20 high gives x = 79 - H_TEXT_OFFSET and a 20-pixel
      // square.
      m_rec.width = m_rec.height;

    } else if (alignment == 0) {

      // drawing offset left justified
      m_rec.x += KvConstants.H_TEXT_OFFSET;
      m_rec.width = m_rec.height;

    } else if (alignment == 2) {

      // Example: the same 100x20 cell gives x = (100-20)/2 = 40, width 20.
      m_rec.x += (m_rec.width - m_rec.height) / 2;
      m_rec.width = m_rec.height;

    }
    // draw condition flags for the renderer
    long condition = 0;
    if (m_selected) {
      // The renderer receives 4 as the condition when selected and 0 otherwise.
      condition = 4L;
    }

    KvToolkit.getRenderingToolkit().getCheckboxRenderer().drawCheckbox(g, m_rec, condition, m_checkBox);

  }

  private void setItemBounds(Rectangle rectangle) {
    itemBounds.x = rectangle.x;
    itemBounds.y = rectangle.y;
    itemBounds.width = rectangle.height;
    itemBounds.height = rectangle.height;
  }

  public Rectangle getItemBounds() {
    return itemBounds;
  }

  public KvAbstractCheckBox getCheckBox() {
    return m_checkBox;
  }

  public Object getValue() {
    return new Boolean(m_selected);
  }

  public void setValue(Object o) {}

  public void itemStateChanged(ItemEvent e) {
    // Reads the state back from the checkbox, not from the event.
    m_selected = m_checkBox.getState();

    if (m_table == null) {
      return;
    }
    KvTableModelInterface tm = m_table.getModel();

    // Only a KvAbstractTableModel is notified; other models get no call.
    if (tm instanceof KvAbstractTableModel) {
      ((KvAbstractTableModel) tm).fireContentsChanged();
    }
  }

  public void sendEvent(AWTEvent event, int offX, int offY, int screenX, int screenY) {
    // Runs the base handling first, then passes the raw event to the checkbox's processEvent.
    super.sendEvent(event, offX, offY, screenX, screenY);
    m_checkBox.sendEvent(event);
  }

  public boolean isEnabled() {
    // Enablement comes from the checkbox's visibility controller.
    return m_checkBox.getVisiController().checkEnabled();
  }

}
