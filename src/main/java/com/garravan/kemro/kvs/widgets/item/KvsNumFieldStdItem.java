/*
 * Displays a KvNumFieldStd numeric field as an item drawn directly into a host component's cell. A
 * private subclass keeps the full text, shortens it to fit the cell when painted, and once placed
 * reports screen bounds taken from the owning item. drawItem gives the field the caller's
 * rectangle, translates the graphics to the cell origin, uses the disabled font colour when
 * needed, and paints. Values are pushed in as Numbers converted to double, and the digit counts
 * before and after the comma are passed straight to the field.
 */
package com.garravan.kemro.kvs.widgets.item;

import com.garravan.espresso.awt.item.KvAbstractItem;
import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.espresso.awt.item.KvNumFieldItemInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.std.KvAbstractField;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;

import rentaria.util.Utils;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class KvsNumFieldStdItem
   extends KvAbstractItem
   implements KvNumFieldItemInterface {

  private static class NumField
     extends KvNumFieldStd
     implements KvFocusManagedItemInterface {
    /**
     * Cell rectangle from drawItem; its width at paint time limits the text.
     */
    Rectangle m_rectangle;
    /**
     * Full text, kept because paint replaces the displayed text with a fitted copy.
     */
    private String m_text;
    private boolean m_focus;
    private boolean m_boundsSet;

    private final KvsNumFieldStdItem owner;

    private NumField(KvsNumFieldStdItem owner) {
      super();
      this.owner = owner;
      m_rectangle = new Rectangle();
      m_focus = false;
      m_boundsSet = false;
    }

    public void setText(String text) {
      super.setText(text);
      m_text = text;
    }

    public void paint(Graphics g) {
      // Calls super.setText so m_text stays whole; a cell 60 wide fits text into 55 pixels.
      super.setText(Utils.fittedString(m_text, fm, m_rectangle.width - 5));
      super.paint(g);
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
      // Switches getBounds to the owner's screen location plus item offset.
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

  public KvsNumFieldStdItem() {
    super();

    m_numField = new NumField(this);
    // disable watermark
    m_numField.setWatermark(null);

    // Routes focus calls from the item to the inner field.
    setKvFocusManagedItemInterface(m_numField);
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
    // Stores the caller's rectangle object, so its width at paint time decides the fitted text.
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

    // Undoes the translation, so the shared Graphics is left at its original origin.
    g.translate( -rec.x, -rec.y);
  }

  public KvAbstractField getNumField() {
    return m_numField;
  }

  public void setValue(Number number) {
    // Converts to double, so for example an Integer 5 becomes 5.0.
    m_numField.setValue(number.doubleValue());
  }

  public void setPreComma(int w) {
    // Passed straight to the field with no range check here.
    m_numField.setPreComma(w);
  }

  public void setPostComma(int d) {
    m_numField.setPostComma(d);
  }

  public void sendEvent(AWTEvent event, int offX, int offY, int screenX, int screenY) {
    super.sendEvent(event, offX, offY, screenX, screenY);
    // Base handling first, then the event goes to the inner field.
    m_numField.sendEvent(event);
  }

  public void setValue(Object object) {
    // A non-Number or a null fails the instanceof test and is ignored.
    if ( (object instanceof Number)) {
      setValue( (Number) object);
    }
  }

  public Object getValue() {
    return null;
  }

  public boolean isEnabled() {
    // Enablement comes from the field's visibility controller.
    return m_numField.getVisiController().checkEnabled();
  }

}
