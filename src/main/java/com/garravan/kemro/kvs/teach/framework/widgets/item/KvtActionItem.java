/*
 * Table item that shows its value as text in a text field and overrides showKeyBoard so that, when
 * the value is an ActionListener, the listener is called instead of a keyboard appearing.
 * KvtItem's constructor creates the TvButton, passes the value to setItemValue and then applies
 * the enabled flag. Focus, event delivery and bounds all go through that component, which reads
 * the owner item's position fields to report its screen bounds.
 */
package com.garravan.kemro.kvs.teach.framework.widgets.item;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.teach.framework.widgets.std.KvtTextFieldStd;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionListener;

/**
 * Table item showing a value in a KvtTextFieldStd. If the value is an ActionListener, it is triggered instead of
 * showing the keyboard.
 */
public class KvtActionItem extends KvtItem
{
  public KvtActionItem(Object value, boolean enabled)
  {
    super(value, enabled);
  }

  protected KvtItemComponentInterface createItemComponent()
  {
    return new TvButton(this);
  }

  public boolean isEnabled()
  {
    // Reads the text field's own enabled state, not m_enabled; setEnabled below keeps the two in
    // step.
    return ((TvButton) m_component).isEnabled();
  }

  /**
   * Both flags are set because m_enabled, not the field's own enabled state, is what gates
   * sendEvent, processEvent and assignFocus.
   */
  public void setEnabled(boolean e)
  {
    ((TvButton) m_component).setEnabled(e);
    ((TvButton) m_component).m_enabled = e;
  }

  protected static class TvButton extends KvtTextFieldStd implements KvtItemComponentInterface
  {
    protected boolean m_focused;
    protected boolean m_enabled;
    protected Object m_value;
    /**
     * Item whose position fields give the screen bounds and whose setBounds is kept in step with
     * this component.
     */
    private final KvtActionItem owner;

    protected TvButton(KvtActionItem owner)
    {
      this.owner = owner;
      m_focused = false;
      m_enabled = true;
      setWatermark(null);
    }

    public void setItemValue(Object val)
    {
      m_value = val;
      // val must not be null, since toString is called on it. KvtItem's constructor skips null
      // values, but setValue passes any value straight through.
      setText(val.toString());
    }

    public boolean setModelValue(Object val)
    {
      // The edited text is never written back; the call always reports success.
      return true;
    }

    protected void showKeyBoard()
    {
      // Values that are not ActionListeners do nothing here, so no keyboard appears for them. The
      // listener receives null as its event and must not read it.
      if (m_value instanceof ActionListener)
      {
        ((ActionListener) m_value).actionPerformed(null);
      }
    }

    public void sendEvent(AWTEvent e)
    {
      if (m_enabled)
        processEvent(e);
    }

    protected void processEvent(AWTEvent e)
    {
      if (m_enabled)
      {
        // In input mode 1, events reach the text field only while this item holds focus
        // (m_focused); in other modes every event passes while enabled. In both cases the event's
        // source is then repainted.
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

    public void repaint(Object source)
    {
      if (source instanceof java.awt.Component)
      {
        ((Component) source).repaint();
      }
    }

    public Rectangle getComponentBounds()
    {
      // Screen bounds are the owner's screen location plus its offset; e.g. screen x 100 and m_x
      // 20 give a left edge of 120.
      return new Rectangle(owner.m_screenLocationX + owner.m_x, owner.m_screenLocationY + owner.m_y, owner.m_width,
          owner.m_height);
    }

    public void setBounds(Rectangle r)
    {
      super.setBounds(r);
      // The owner gets the same bounds so that getComponentBounds agrees with them. The editor
      // location is then recomputed for the current alignment, ready for paint.
      owner.setBounds(r.x, r.y, r.width, r.height);
      computeEditorLocation(alignment);
    }

    public void paint(Graphics g)
    {
      // Moves the editor to the location computed in setBounds before the field paints itself.
      m_editor.setLocation(editorLocX, editorLocY);
      super.paint(g);
    }

    public void assignFocus()
    {
      // Focus is only a flag here, granted when the field is visible, focusing is enabled,
      // m_enabled is set and the field is not already focused.
      if (isVisible() && isFocusingEnabled() && m_enabled && !hasFocus())
      {
        m_focused = true;
      }
    }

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
    
    public void setComponentSelected(boolean sel)
    {
      setSelected(sel);
    }
  }
}
