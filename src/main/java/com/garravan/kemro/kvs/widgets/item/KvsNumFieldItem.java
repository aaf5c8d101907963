/*
 * Displays a numeric field as an item drawn directly into a host component's cell. A private
 * KvsNumField subclass keeps the full text, shortens it to fit the cell when painted, and once
 * placed reports screen bounds taken from the owning item. drawItem records the full cell and
 * briefly shrinks the caller's rectangle by one pixel each way while it places and paints the
 * field, then grows it back. Focus is tracked in a flag: gaining it creates a key input validator,
 * and losing it drops the validator and may restore the earlier value.
 */
package com.garravan.kemro.kvs.widgets.item;

import com.garravan.espresso.awt.item.KvAbstractItem;
import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.espresso.awt.item.KvNumFieldItemInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.std.KvAbstractField;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.plc.variable.KVariable;

import rentaria.util.Utils;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class KvsNumFieldItem
   extends KvAbstractItem
   implements KvNumFieldItemInterface {

  private static class NumField
     extends KvsNumField
     implements KvFocusManagedItemInterface {
    /**
     * Set by drawItem to the caller's rectangle object; its width at paint time limits the text.
     */
    Rectangle m_rectangle;
    /**
     * Full text, kept because paint overwrites the displayed text with a fitted copy.
     */
    private String  m_text;
    private boolean m_focus;
    private boolean m_boundsSet;

    private final KvsNumFieldItem owner;

    private NumField(KvsNumFieldItem owner) {
      super();
      this.owner = owner;
      this.m_rectangle = new Rectangle();
      this.m_focus = false;
      m_boundsSet = false;
    }

    public void setText(String text) {
      super.setText(text);
      m_text = text;
    }

    public void setSelected(boolean b) {
      super.setSelected(b);
    }

    public Rectangle getRectangle() {
      return m_rectangle;
    }

    public void setRectangle(Rectangle rectangle) {
      m_rectangle = rectangle;
    }

    public void paint(Graphics g) {
      // Calls super.setText so m_text stays whole; a 99-pixel field fits text into 94 pixels.
      super.setText(Utils.fittedString(m_text, fm, m_rectangle.width - 5));
      super.paint(g);
    }

    public Rectangle getBounds() {
      // Before the first setBounds the component's own bounds are returned.
      if (m_boundsSet) {
        return new Rectangle(owner.m_screenLocationX + owner.m_x, owner.m_screenLocationY + owner.m_y, owner.m_width,
                             owner.m_height);
      } else {
        return super.getBounds();
      }
    }

    public void setBounds(Rectangle r) {
      super.setBounds(r);
      owner.setBounds(r.x, r.y, r.width, r.height);
      // Switches getBounds to the owner-based screen rectangle.
      m_boundsSet = true;
    }

    public void sendEvent(AWTEvent event) {
      processEvent(event);

      // Repaints the event's source when it is a Component, so the host shows the change.
      Object source = event.getSource();
      if (source instanceof Component) {
        ((Component) source).repaint();
      }
    }

    public void assignFocus() {
      if (isEnabled() && isFocusingEnabled() && isVisible()) {
        m_focus = true;

        // create key input validator
        keyInputValidator = createKeyInputValidator();
      }
    }

    public void removeFocus() {
      m_focus = false;

      // remove key input validator
      keyInputValidator = null;

      // restore original value if focus management is enabled
      if (hasFocusManagement()) {
        restoreValue();
        releaseFocusManagement();
      }
    }

    public boolean hasFocus() {
      return m_focus;
    }

  }

  private Rectangle itemBounds = new Rectangle();
  private NumField  m_numField;

  public KvsNumFieldItem() {
    super();
    m_numField = new NumField(this);
    // disable watermark
    m_numField.setWatermark(null);

    // Routes focus calls from the item to the inner field.
    setKvFocusManagedItemInterface(m_numField);
  }

  public void setVariable(KVariable variable) {
    m_numField.setVariable(variable);
  }

  public KVariable getVariable() {
    return m_numField.getKVariable();
  }

  public boolean canDrawSelected() {
    // Always true.
    return true;
  }

  public Rectangle getItemBounds() {
    return itemBounds;
  }

  private void setItemBounds(Rectangle rectangle) {
    itemBounds.x = rectangle.x;
    itemBounds.y = rectangle.y;
    itemBounds.width = rectangle.width;
    itemBounds.height = rectangle.height;
  }

  public Dimension getPreferredSize(Component c, boolean selected) {
    return m_numField.getPreferredSize();
  }

  /**
   * Returns the preferred Size for this item.
   * Subitems (e.g. table columns) will set a preferred size. This method should return the default size, if
   * <var>defaultSize</var> is <code>null</code>
   */
  public Dimension getPreferredSize(Component c, boolean selected, Dimension defaultSize) {
    return m_numField.getPreferredSize();
  }

  public void drawItem(Graphics g, Component c, Rectangle rec, boolean el) {
    // do not use rendering toolkit but draw directly
    setItemBounds(rec);
    // Example: a 100x20 cell gives the field and owner 99x19; the lines at the end of this method
    // return the caller's rectangle to 100x20.
    rec.width--;
    rec.height--;
    // The same object is stored, so after the method returns the stored width is the restored one.
    m_numField.setRectangle(rec);
    m_numField.setBounds(rec);
    m_numField.invalidate();

    // draw item
    g.translate(rec.x, rec.y);

    Color foreground = null;

    if (!m_numField.isEnabled()) {
      // The colour is saved only for a disabled field and restored under the same test below.
      foreground = g.getColor();
      g.setColor(KvConstants.COL_FONT_CONTROL_DISABLED);
    }

    m_numField.paint(g);

    if (!m_numField.isEnabled() && foreground != null) {
      g.setColor(foreground);
    }

    // Undoes the translation before the size is restored, so the Graphics origin is back where it
    // was.
    g.translate( -rec.x, -rec.y);
    rec.width++;
    rec.height++;
  }

  public KvAbstractField getNumField() {
    return m_numField;
  }

  public void sendEvent(AWTEvent event, int offX, int offY, int screenX, int screenY) {
    super.sendEvent(event, offX, offY, screenX, screenY);
    // Base handling first, then the event goes to the inner field.
    m_numField.sendEvent(event);
  }

  public void setValue(Object object) {
  }

  public Object getValue() {
    // Returns the field's string form, not a Number.
    return m_numField.getStringValue();
  }

  public boolean isEnabled() {
    // Enablement comes from the field's visibility controller.
    return m_numField.getVisiController().checkEnabled();
  }

}
