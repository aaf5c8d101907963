/*
 * Table item that shows its value as a button label. Outside input mode 1, a press fires the
 * owner's valueChanged with Boolean.TRUE; in mode 1 events go to the button only while it is
 * focused. Focus management is always refused, so focus is just the m_focused flag. getModelValue
 * returns null, so KvtItem.getValue yields null for these items.
 */
package com.garravan.kemro.kvs.teach.framework.widgets.item;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtButton;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Table item presenting a value as a button. TvButton is used for rendering the value.
 */
public class KvtButtonItem extends KvtItem
{
  public KvtButtonItem(Object value, boolean enable)
  {
    super(value, enable);
  }

  protected KvtItemComponentInterface createItemComponent()
  {
    return new TvButton(this);
  }

  public boolean isEnabled()
  {
    // Uses the button's own enabled state, which setEnabled sets directly; there is no separate
    // flag.
    return ((TvButton) m_component).isEnabled();
  }

  public void setEnabled(boolean e)
  {
    ((TvButton) m_component).setEnabled(e);
  }

  protected static class TvButton extends KvtButton implements KvtItemComponentInterface
  {
    protected boolean m_focused;
    private final KvtButtonItem owner;

    protected TvButton(KvtButtonItem owner)
    {
      this.owner = owner;
      m_focused = false;
      setBackground(KvConstants.APP_BG);
      setJustification(34);
    }

    public boolean setModelValue(final Object value)
    {
      // The owner's listeners receive the value; the button stores nothing.
      owner.fireValueChanged(value);
      return true;
    }

    public void setItemValue(final Object val)
    {
      // val must not be null, since toString is called on it.
      setText(val.toString());
    }

    public boolean assignFocusManagement()
    {
      // Focus management is never taken, and the four methods here report that.
      return false;
    }

    public boolean isFocusManagementDisabled()
    {
      return false;
    }

    public boolean releaseFocusManagement()
    {
      return false;
    }

    public boolean hasFocusManagement()
    {
      return false;
    }

    public void assignFocus()
    {
      // Focus is granted only when visible, focusing is enabled, the button is enabled and it is
      // not already focused.
      if (isVisible() && isFocusingEnabled() && isEnabled() && !hasFocus())
      {
        m_focused = true;
      }
    }

    public void removeFocus()
    {
      m_focused = false;
      // hasFocusManagement always returns false here, so this release is never reached.
      if (hasFocusManagement())
      {
        releaseFocusManagement();
      }
    }

    public boolean hasFocus()
    {
      return m_focused;
    }

    public void sendEvent(AWTEvent e)
    {
      if (isEnabled())
        processEvent(e);
    }

    protected void processEvent(AWTEvent e)
    {
      if (isEnabled())
      {
        // In input mode 1, events go to the superclass only while this button is focused.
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
          // Outside input mode 1, a press (mouse or key) reaching an enabled button fires
          // valueChanged with Boolean.TRUE; the table forwards a click as its press. Other event
          // types do not fire it, and the superclass does not process the event.
          if (e.getID() == MouseEvent.MOUSE_PRESSED || e.getID() == KeyEvent.KEY_PRESSED)
          {
            setModelValue(Boolean.TRUE);
          }
          repaint(e.getSource());
        }
      }
    }

    public void repaint(Object source)
    {
      if (source instanceof java.awt.Component)
      {
        ((Component) source).repaint();
      }
    }

    public Rectangle getComponentBounds()
    {
      return new Rectangle(owner.m_screenLocationX + owner.m_x, owner.m_screenLocationY + owner.m_y,
          owner.m_width, owner.m_height);
    }

    public void setBounds(Rectangle r)
    {
      super.setBounds(r);
      // The owner gets the same bounds so that getComponentBounds agrees with them.
      owner.setBounds(r.x, r.y, r.width, r.height);
    }

    public void setComponentSelected(boolean sel)
    {
      setSelected(sel);
    }
    
    /**
     * A button provides no model value.
     */
    public Object getModelValue()
    {
      return null;
    }
    
  }

}//end of class KvtButtonItem
