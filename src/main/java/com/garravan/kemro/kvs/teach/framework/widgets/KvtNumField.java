/*
 * Binds a numeric input field to a KvtNumVisItem and keeps the two in step in both directions.
 * setVisItem copies the item's range, step sizes, digit-count limits, font, colors, size,
 * alignment, enabled and visible state, and value into the field. visItemChanged then re-copies
 * only the group named by the event type. setModelValue writes values the field accepts back into
 * the item. All of this goes through m_visItem, and while that field is null both the reactions to
 * changes and the write-back are skipped.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtNumVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.widgets.std.KvtNumFieldStd;

import java.awt.Color;
import java.awt.Component;

/**
 * KV num field implementation of the KvtNumField.
 *
 */
public class KvtNumField extends KvtNumFieldStd
                         implements KvtVisItemControl {

    /**
     * The bound item. It is null before any binding and after a non-numeric item is set, which
     * makes visItemChanged, the background reapply in setEnabled and the write-back in
     * setModelValue do nothing.
     */
    private KvtNumVisItem m_visItem;

    public KvtVisItem getVisItem() {
        return m_visItem;
    }

    public KvtNumField() {
    	super();
    }


    /**
     * Any argument that is not a KvtNumVisItem, including null, unbinds the field and resets its
     * value to 0.
     */
    public void setVisItem(KvtVisItem visItem) {
        if (visItem instanceof KvtNumVisItem) {
            m_visItem = (KvtNumVisItem) visItem;
            setMinValue(m_visItem.getMinRange());
            setMaxValue(m_visItem.getMaxRange());
            setDecrementValue(m_visItem.getDecrementValue());
            setIncrementValue(m_visItem.getIncrementValue());
            
            setMaxPreComma(m_visItem.getMaxPreComma());
            setMaxPostComma(m_visItem.getMaxPostComma());
            setMinPreComma(m_visItem.getMinPreComma());
            setMinPostComma(m_visItem.getMinPostComma());
            
            // The font is replaced only when the item supplies one. The colors are passed on even
            // when they are null.
            if (m_visItem.getFont() != null) {
                setFont(m_visItem.getFont());
            }
            setBackground(m_visItem.getBackgroundColor());
            setForeground(m_visItem.getForegroundColor());
            // A size is applied when either dimension is positive. For example, width 80 and
            // height 0 still calls setPreferredSize(80, 0).
            if ((0 < m_visItem.getPreferredWidth()) ||
                (0 < m_visItem.getPreferredHeight()))
                setPreferredSize(m_visItem.getPreferredWidth(),
                                 m_visItem.getPreferredHeight());
            setJustification(m_visItem.getAlignment());
            setEnabled(m_visItem.isEnabled()); 
            setVisible(m_visItem.isVisible()); 
            // Null data shows 0 instead of keeping the previous value. Non-null data must be a
            // Number or the cast fails.
            if (m_visItem.getData() != null)
                setValue((Number) m_visItem.getData());
            else
                setValue(new Integer(0));
        } else {
            m_visItem = null;
            setValue(new Integer(0));
        }
    }
    
    /**
     * Acts only on a real change of state. After toggling, it climbs to the topmost ancestor and
     * validates it, so the layout of the whole window is recomputed.
     */
    public void setVisible(boolean visible){
        if ((isVisible() && !visible) ||
            (!isVisible() && visible)) {
            super.setVisible(visible);
            Component c = this;                                                   
            while (c.getParent() != null) c = c.getParent();
            invalidate();                 
            c.validate();
        }
    }  

    /**
     * Event types handled are 0 (full rebind), 1 (value), 3 (range), 6 (digit counts) and 4
     * (enabled and visible). All other types are ignored.
     */
    public void visItemChanged(KvtChangedEvent ev) {
        if (m_visItem != null) {
            switch (ev.getEventType()) {
                case 0: 
                        setVisItem(m_visItem);
                        break;
                case 1:
                     if (m_visItem.getData() != null)
                         setValue((Number) m_visItem.getData());
                     else
                         setValue(new Integer(0));
                    break;
                case 3:
                    setMinValue(m_visItem.getMinRange());
                    setMaxValue(m_visItem.getMaxRange());
                    break;
                case 6:
                    // Formattierung aktualisieren
                    setMaxPreComma(m_visItem.getMaxPreComma());
                    setMaxPostComma(m_visItem.getMaxPostComma());
                    setMinPreComma(m_visItem.getMinPreComma());
                    setMinPostComma(m_visItem.getMinPostComma());
                    break;

                case 4: 
                    setEnabled(m_visItem.isEnabled());
                    setVisible(m_visItem.isVisible());
                    repaint();
                    break;
            }
        }
    }


    public void free() {
        // ignore
    }
    
    /**
     * When enabling with a bound item, the item's background color is applied again, but only when
     * that color is not null.
     */
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        if (b && m_visItem != null) {
            Color c = m_visItem.getBackgroundColor();
            if (c != null) {
                super.setBackground(c);
            }
        }
    }
    
    /**
     * The superclass result is returned unchanged. The item receives getValue(), which is the
     * field's value after the superclass handled the input, not the raw argument.
     */
    public boolean setModelValue(Object value) {
        boolean b = super.setModelValue(value);
        if (m_visItem != null) {
            m_visItem.setData(getValue());
        }
        return b;
    }
}
