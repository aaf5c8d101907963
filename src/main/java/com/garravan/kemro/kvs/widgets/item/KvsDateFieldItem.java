/*
 * Displays a date/time field as an item drawn directly into a host component's cell. A private
 * KvsDateTimeField subclass keeps the full text, shortens it to fit the cell when painted, and
 * once placed reports screen bounds taken from the owning item. drawItem gives that field the
 * cell, translates the graphics to the cell origin, swaps in the disabled font colour when needed,
 * and paints. Focus is tracked in a flag: gaining it creates a key input validator, and losing it
 * drops the validator and may restore the earlier value.
 */
package com.garravan.kemro.kvs.widgets.item;

import com.garravan.espresso.awt.item.KvAbstractItem;
import com.garravan.espresso.awt.item.KvDateFieldItemInterface;
import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.std.KvAbstractField;
import com.garravan.kemro.kvs.widgets.KvsDateTimeField;
import com.garravan.kemro.plc.variable.KVariable;

import rentaria.util.Utils;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class KvsDateFieldItem
   extends KvAbstractItem
   implements KvDateFieldItemInterface {

  private static class DateField
     extends KvsDateTimeField
     implements KvFocusManagedItemInterface {
    /**
     * Cell rectangle stored by drawItem; its width limits the painted text.
     */
    Rectangle m_rectangle;
    /**
     * Full unshortened text, kept because paint replaces the displayed text with a fitted copy.
     */
    private String  m_text;
    private boolean m_focus;
    private boolean m_boundsSet;

    private final KvsDateFieldItem owner;

    private DateField(KvsDateFieldItem owner) {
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

    public void paint(Graphics g) {
      // Calls super.setText so m_text keeps the full string; with a cell 80 wide the text is
      // fitted to 74 pixels.
      super.setText(Utils.fittedString(m_text, fm, m_rectangle.width - 6));
      super.paint(g);
    }

    public Rectangle getRectangle() {
      return m_rectangle;
    }

    public void setRectangle(Rectangle rectangle) {
      m_rectangle = rectangle;
    }

    protected void setSelected(boolean b) {
      super.setSelected(b);
    }

    public Rectangle getBounds() {
      // Until setBounds has run once, the component's own bounds are returned.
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
      // From now on getBounds is computed from the owner's screen location and offset.
      m_boundsSet = true;
    }

    public void sendEvent(AWTEvent event) {
      processEvent(event);

      // After processing, the event's source is repainted when it is a Component, so the host
      // shows the change.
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

  protected DateField m_dateField;
  private Rectangle itemBounds = new Rectangle();

  public KvsDateFieldItem() {
    super();
    m_dateField = new DateField(this);

    // disable watermark
    m_dateField.setWatermark(null);

    // Registers the inner field as the focus-managed interface, so focus calls reach its flag and
    // validator.
    setKvFocusManagedItemInterface(m_dateField);
  }

  public void setVariable(KVariable variable) {
    m_dateField.setVariable(variable);
  }

  public KVariable getVariable() {
    return m_dateField.getKVariable();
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
    return m_dateField.getPreferredSize();
  }

  /**
   * Returns the preferred Size for this item.
   * Subitems (e.g. table columns) will set a preferred size. This method should return the default size, if
   * <var>defaultSize</var> is <code>null</code>
   */
  public Dimension getPreferredSize(Component c, boolean selected, Dimension defaultSize) {
    return m_dateField.getPreferredSize();
  }

  public void drawItem(Graphics g, Component c, Rectangle rec, boolean el) {
    // do not use rendering toolkit but draw directly
    setItemBounds(rec);
    m_dateField.setBounds(rec);
    // Stores the caller's rectangle object itself, so the width used when painting is whatever
    // that object holds at the time.
    m_dateField.setRectangle(rec);
    m_dateField.invalidate();

    // draw item
    g.translate(rec.x, rec.y);

    Color foreground = null;

    if (!m_dateField.isEnabled()) {
      // The current colour is saved only for a disabled field and restored under the same test
      // below.
      foreground = g.getColor();
      g.setColor(KvConstants.COL_FONT_CONTROL_DISABLED);
    }

    m_dateField.paint(g);

    if (!m_dateField.isEnabled() && foreground != null) {
      g.setColor(foreground);
    }

    // Undoes the translation, so the shared Graphics is left at its original origin.
    g.translate( -rec.x, -rec.y);
  }

  public KvAbstractField getDateField() {
    return m_dateField;
  }

  public void sendEvent(AWTEvent event, int offX, int offY, int screenX, int screenY) {
    super.sendEvent(event, offX, offY, screenX, screenY);
    // Base handling first, then the event goes to the inner field, which also triggers a repaint
    // of the source.
    m_dateField.sendEvent(event);
  }

  public void setValue(Object object) {
  }

  public Object getValue() {
    // Returns the field's string form, not a date object.
    return m_dateField.getStringValue();
  }

  public boolean isEnabled() {
    // Enablement comes from the field's visibility controller.
    return m_dateField.getVisiController().checkEnabled();
  }

}
