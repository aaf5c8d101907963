/*
 * Numeric input field bound to a KvtNumVisItem. setVisItem copies the range, step values, digit
 * limits, font, colors, size, alignment and enabled/visible state, and sets the value last; null
 * data is shown as 0. visItemChanged refreshes only the subset matching each event type, and
 * setModelValue writes the field's value back into the item.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtNumVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.widgets.std.KvtNumFieldStd;

import java.awt.Color;
import java.awt.Component;

public class KvtNumField extends KvtNumFieldStd implements KvtVisItemControl
{
    private KvtNumVisItem m_visItem;

    /**
     * @see com.garravan.kemro.kvs.teach.framework.widgets.KvtVisItemControl#getVisItem()
     */
    public KvtVisItem getVisItem()
    {
        return m_visItem;
    }

    public void setVisItem(KvtVisItem visItem)
    {
        if (visItem instanceof KvtNumVisItem)
        {
            m_visItem = (KvtNumVisItem) visItem;

            setMinValue(m_visItem.getMinRange());
            setMaxValue(m_visItem.getMaxRange());

            setDecrementValue(m_visItem.getDecrementValue());
            setIncrementValue(m_visItem.getIncrementValue());
            setMaxPreComma(m_visItem.getMaxPreComma());
            setMaxPostComma(m_visItem.getMaxPostComma());
            setMinPreComma(m_visItem.getMinPreComma());
            setMinPostComma(m_visItem.getMinPostComma());

            if (m_visItem.getFont() != null)
            {
                setFont(m_visItem.getFont());
            }
            if (m_visItem.getBackgroundColor() != null)
            {
                setBackground(m_visItem.getBackgroundColor());
            }
            if (m_visItem.getForegroundColor() != null)
            {
                setForeground(m_visItem.getForegroundColor());
            }
            // Applied when at least one dimension is positive; the other is passed through
            // unchanged, even if it is zero or negative.
            if ((0 < m_visItem.getPreferredWidth())
                || (0 < m_visItem.getPreferredHeight()))
            {
                setPreferredSize(m_visItem.getPreferredWidth(),
                    m_visItem.getPreferredHeight());
            }
            setJustification(m_visItem.getAlignment());

            setEnabled(m_visItem.isEnabled());
            setVisible(m_visItem.isVisible());

            // data must be set after number format and range
            Object data = m_visItem.getData();
            if (data != null)
            {
                // The cast requires the item's data to be a Number.
                this.setValue((Number)data);
            }
            else
            {
                this.setValue(new Integer(0));
            }
        } else {
            // An item of another type unbinds the field and shows 0, while enabled and visible
            // stay as they were.
            m_visItem = null;
            setValue(new Integer(0));
        }
    }

    public void setVisible(boolean visible)
    {
      // Acts only on a real change, then validates from the top-most ancestor so the surrounding
      // layout picks up the new visibility.
      if ((isVisible() && (!visible)) || (!isVisible() && visible))
      {
          super.setVisible(visible);
          Component c;
          for (c = this; c.getParent() != null; c = c.getParent())
              ;
          invalidate();
          c.validate();
      } 
    }

    public void visItemChanged(KvtChangedEvent ev)
    {
        if (m_visItem != null)
        {
            // Type 1 reloads the value and type 3 reloads only the range. Type 4 updates
            // enabled/visible and repaints, type 6 reloads the digit limits, and type 0 reapplies
            // everything; other types are ignored.
            switch (ev.getEventType())
            {
                case 1 :

                    Object data = m_visItem.getData();
                    if (data != null)
                    {
                        this.setValue((Number)data);
                    }
                    else
                    {
                        setValue(new Integer(0));
                    }

                    break;

                case 3 :                    
                    setMinValue(m_visItem.getMinRange());
                    setMaxValue(m_visItem.getMaxRange());
                    break;
                case 4:
                    setEnabled(m_visItem.isEnabled());
                    setVisible(m_visItem.isVisible());
                    repaint();
                    break;
                case 6:
                    setMaxPreComma(m_visItem.getMaxPreComma());
                    setMaxPostComma(m_visItem.getMaxPostComma());
                    setMinPreComma(m_visItem.getMinPreComma());
                    setMinPostComma(m_visItem.getMinPostComma());
                    break;
                case 0:
                    setVisItem(m_visItem);
            }
        }
    }

    /**
     * @see java.awt.Component#setEnabled(boolean)
     */
    public void setEnabled(boolean b)
    {
        super.setEnabled(b);
        if (b && m_visItem != null)
        {
            // if enabled then restore the background color of the visItem as this
            // might not have been retained while disabled
            Color c = m_visItem.getBackgroundColor();
            if (c != null)
            {
                setBackground(c);
            }
        }
    }

    /**
     * Nothing is registered by this class, so there is nothing to release.
     */
    public void free()
    {
    }

    public boolean setModelValue(Object value)
    {
        // The value is pushed to the vis item whatever the superclass returns, so a false result
        // still updates the item with getValue().
        boolean b = super.setModelValue(value);
        if(m_visItem != null)
        {
            m_visItem.setData(getValue());
        }
        return b;
    }
}
