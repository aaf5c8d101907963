/*
 * Table item for a boolean value, drawn as a check box right-aligned and vertically centred in its
 * cell. drawItem sets the check box's selected look from the write-only flag and the source's
 * focus management, sizes it to the fixed check box size and paints it shifted into the cell. A
 * change of state reaches the owner's listeners through setModelValue and fireValueChanged.
 * Enabling is only the m_enabled flag, which gates events and focus.
 */
package com.garravan.kemro.kvs.teach.framework.widgets.item;

import com.garravan.kemro.kv.control.KvFocusManagedInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.teach.framework.widgets.std.KvtCheckBoxStd;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Table item for presenting a boolean value. TvCheckBox is used for rendering a boolean value.
 */
public class KvtBooleanItem extends KvtItem
{
  /**
   * Temporary to avoid allocating rects in paint
   */
  private final Rectangle r = new Rectangle();

  public KvtBooleanItem(Object value, boolean enable)
  {
    super(value, enable);
  }

  /**
   * {@inheritDoc}
   */
  protected KvtItemComponentInterface createItemComponent()
  {
    return new TvCheckBox(this);
  }

  /**
   * Paints the check box right-aligned and vertically centered within the given bounds.
   */
  public void drawItem(Graphics g, Component source, final Rectangle bounds, final boolean writeOnly)
  {
    // Right edge minus box width minus text offset; e.g. with a box width of 20 and an offset of
    // 4, a cell at x 10 with width 200 puts the box at x 186.
    r.x = (bounds.x + bounds.width) - KvConstants.DEF_CHK_W - KvConstants.H_TEXT_OFFSET;
    // Centred with integer division, so an odd difference rounds up; e.g. a cell height of 31 with
    // a box height of 20 gives y + 5.
    r.y = bounds.y + ((bounds.height - KvConstants.DEF_CHK_H) / 2);
    r.width = KvConstants.DEF_CHK_W;
    r.height = KvConstants.DEF_CHK_H;
    // A source with focus management shows the selected look only while it holds that management;
    // any other source uses writeOnly directly. This matches KvtItem.drawItem.
    if (source instanceof KvFocusManagedInterface)
    {
      if (((KvFocusManagedInterface) source).hasFocusManagement())
      {
        ((TvCheckBox) m_component).setCheckBoxSelected(writeOnly);
      }
      else
      {
        ((TvCheckBox) m_component).setCheckBoxSelected(false);
      }
    }
    else
    {
      ((TvCheckBox) m_component).setCheckBoxSelected(writeOnly);
    }
    m_component.setBounds(r);
    m_component.invalidate();
    // The check box paints at its own origin, so the graphics is shifted to r and back afterwards.
    // The colour is restored because painting may change it.
    g.translate(r.x, r.y);
    Color oldcolor = g.getColor();
    m_component.paint(g);
    g.setColor(oldcolor);
    g.translate(-r.x, -r.y);
  }
  
  /** {@inheritDoc} */
  public boolean isEnabled()
  {
    // Reports only the m_enabled flag, not the AWT enabled state.
    return ((TvCheckBox) m_component).m_enabled;
  }

  /** {@inheritDoc} */
  public void setEnabled(boolean e)
  {
    ((TvCheckBox) m_component).m_enabled = e;
  }
  
  /**
   * Component for editing a boolean value.
   */
  protected static class TvCheckBox extends KvtCheckBoxStd implements KvtItemComponentInterface
  {
    protected boolean m_focused;
    protected boolean m_enabled;
    private final KvtBooleanItem owner;

    protected TvCheckBox(KvtBooleanItem owner)
    {
      this.owner = owner;
      m_focused = false;
      m_enabled = true;

      setWatermark(null);
      setJustification(34);
      setCentered(true);

    }

    /** {@inheritDoc} */
    public boolean setModelValue(final Object value)
    {
      // Forwards the value as given to the owner's listeners; the box's own state is not set here.
      owner.fireValueChanged(value);
      return true;
    }
    /** {@inheritDoc} */
    public void setItemValue(final Object val)
    {
      // Anything other than Boolean.TRUE, including null or a non-Boolean, clears the box.
      setState(val instanceof Boolean && ((Boolean) val).booleanValue());
    }
    /** {@inheritDoc} */
    public void assignFocus()
    {
      // Granted only when visible, focusing is enabled, m_enabled is set and the box is not
      // already focused.
      if (isVisible() && isFocusingEnabled() && m_enabled && !hasFocus())
      {
        m_focused = true;
      }
    }
    /** {@inheritDoc} */
    public void removeFocus()
    {
      if (hasFocus())
      {
        m_focused = false;
      }
    }

    public boolean hasFocus()
    {
      return m_focused;
    }

    /** {@inheritDoc} */
    public void sendEvent(AWTEvent e)
    {
      if (m_enabled)
        processEvent(e);
    }

    /**
     * Processes the event only if enabled; in user input mode 1 only while focused.
     */
    protected void processEvent(AWTEvent e)
    {
      if (m_enabled)
      {
        // In input mode 1, events reach the check box only while this item is focused; in other
        // modes every event passes while enabled.
        if (KvConstants.USER_INPUT_MODE == 1)
        {
          if (hasFocus())
          {
            super.processEvent(e);
            repaint(e.getSource());
          }
        }
        else
        {
          super.processEvent(e);
          repaint(e.getSource());
        }
      }
    }

    /** {@inheritDoc} */
    public void repaint(Object source)
    {
      if (source instanceof java.awt.Component)
      {
        ((Component) source).repaint();
      }

    }

    /** {@inheritDoc} */
    public Rectangle getComponentBounds()
    {
      return new Rectangle(owner.m_screenLocationX + owner.m_x, owner.m_screenLocationY + owner.m_y, owner.m_width,
          owner.m_height);
    }
    /** {@inheritDoc} */
    public void setBounds(Rectangle r)
    {
      super.setBounds(r);
      // The int form is called on this check box itself, so unlike the other items the owner's
      // position fields are not updated here.
      setBounds(r.x, r.y, r.width, r.height);
    }

    /** {@inheritDoc} */
    public boolean releaseFocusManagement()
    {
      // Releasing focus management clears the selected look and gaining it sets the look; both
      // always report success.
      super.releaseFocusManagement();
      setCheckBoxSelected(false);
      return true;
    }

    /** {@inheritDoc} */
    public boolean assignFocusManagement()
    {
      super.assignFocusManagement();
      setCheckBoxSelected(true);
      return true;
    }
    
    public void setComponentSelected(boolean sel)
    {
      setCheckBoxSelected(sel);
    }
    
  }

}//end of class KvtBooleanItem
