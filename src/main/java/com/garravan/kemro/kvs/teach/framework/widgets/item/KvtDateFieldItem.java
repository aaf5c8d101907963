/*
 * Table item that edits a date in a date field. setItemValue loads a value without notifying
 * anyone, while setModelValue loads it and then fires the owner's valueChanged. Assigning focus
 * creates a key input validator and removing focus drops it. If focus management is held when
 * focus is removed, restoreValue runs and the management is released. Characters are drawn through
 * the rendering toolkit's text editor renderer unless hideText is set.
 */
package com.garravan.kemro.kvs.teach.framework.widgets.item;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kvs.teach.framework.widgets.std.KvtDateFieldStd;

import rentaria.awt.config.RenderingToolkit;
import rentaria.awt.config.TextEditorRenderer;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public class KvtDateFieldItem extends KvtItem
{
  public KvtDateFieldItem(Object value, boolean enable)
  {
    super(value, enable);
  }

  protected KvtItemComponentInterface createItemComponent()
  {
    return new TvDateField(this);
  }

  public boolean isEnabled()
  {
    // Reports only the m_enabled flag, not the AWT enabled state.
    return ((TvDateField) m_component).m_enabled;
  }

  public void setEnabled(boolean e)
  {
    ((TvDateField) m_component).m_enabled = e;
  }

  protected static class TvDateField extends KvtDateFieldStd implements KvtItemComponentInterface
  {
    protected boolean m_focused;
    protected boolean m_enabled;
    private final KvtDateFieldItem owner;
    
    protected TvDateField(KvtDateFieldItem owner)
    {
      this.owner = owner;
      m_focused = false;
      m_enabled = true;
    }
    
    @Override
    public void drawChars(final Graphics g, final char[] chars, final int offset, final int length,
        final Rectangle bounds, final Color foreground, final Color background, final long flags)
    {
      // When hideText is set, nothing is drawn for these characters, not even their background.
      if (!hideText)
      {
        // The toolkit must be a RenderingToolkit, or this cast throws ClassCastException.
        final TextEditorRenderer textRenderer =
            ((RenderingToolkit) KvToolkit.getRenderingToolkit()).getTextEditorRenderer();
        textRenderer.drawChars(g, chars, offset, length, bounds, foreground, background, flags);
      }
    }
    
    public boolean setModelValue(final Object value)
    {
      // The field is updated before the listeners are told, so a listener that reads the field
      // sees the new date.
      super.setModelValue(value);
      owner.fireValueChanged(value);
      return true;
    }

    public void setItemValue(final Object value)
    {
      // Calls the superclass's setModelValue so that the override above, and with it
      // fireValueChanged, is bypassed.
      super.setModelValue(value);
    }
        
    @Override
    public void setSelected(boolean val)
    {
      super.setSelected(val);
    }

    @Override
    public void sendEvent(AWTEvent e)
    {
      if (m_enabled)
        processEvent(e);
    }

    @Override
    protected void processEvent(AWTEvent e)
    {
      if (m_enabled)
      {
        // In input mode 1, events reach the field only while it is focused; in other modes every
        // event passes while enabled.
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
      return new Rectangle(owner.m_screenLocationX + owner.m_x, owner.m_screenLocationY + owner.m_y, owner.m_width,
          owner.m_height);
    }

    public void setBounds(Rectangle r)
    {
      super.setBounds(r);
      // The owner gets the same bounds so that getComponentBounds agrees with them.
      owner.setBounds(r.x, r.y, r.width, r.height);
    }

    public void assignFocus()
    {
      if (isVisible() && isFocusingEnabled() && m_enabled && !hasFocus())
      {
        m_focused = true;
        // The validator exists only while focused; removeFocus sets it back to null.
        keyInputValidator = this.createKeyInputValidator();
      }
    }

    public void removeFocus()
    {
      m_focused = false;
      keyInputValidator = null;
      // restoreValue runs while focus management is still held, and management is released
      // afterwards.
      if (hasFocusManagement())
      {
        restoreValue();
        releaseFocusManagement();
      }
    }
        
    public void setComponentSelected(boolean sel)
    {
      setSelected(sel);
    }
    
  }
}
