/*
 * A panel bound to a KvtPanelVisItem that holds one content component in the center of a
 * BorderLayout. Insets stored by setInsets are read only when setVisItem runs, and they become
 * either no border or an empty border. Visibility and background come from the item, and
 * visItemChanged applies them again.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtPanelVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;

import java.awt.BorderLayout;
import java.awt.Component;

/**
 * KV panel implementation of the KvtPanel.
 *
 */
public class KvtPanel extends KvPanel
                      implements KvtVisItemControl  {
                                 
    protected KvtPanelVisItem m_visItem;
    /**
     * Stored in the order top, left, bottom, right. They take effect only at the next setVisItem
     * call.
     */
    protected int m_insetTop = 0;
    protected int m_insetLeft = 0; 
    protected int m_insetBottom = 0; 
    protected int m_insetRight = 0;
    
    public void setInsets(int top, int left, int bottom, int right) {
        m_insetTop = top;
        m_insetLeft = left;
        m_insetBottom = bottom;
        m_insetRight = right;
    }
    
    public KvtPanel() {
        super();
        setLayout( new BorderLayout());              
    }

    public void setVisItem(KvtVisItem visItem) {
        if (visItem instanceof KvtPanelVisItem) {
            m_visItem = (KvtPanelVisItem) visItem;
            // When all four insets are zero the border is removed. Any non-zero value gives an
            // empty border, so (0, 4, 0, 0) leaves a 4-pixel gap on the left only.
            if ((m_insetTop == 0) &&
                (m_insetLeft == 0) &&
                (m_insetBottom == 0) &&
                (m_insetRight == 0)) { 
                setBorder(null);
            } else {
                setBorder(new KvEmptyBorder( m_insetTop, m_insetLeft, m_insetBottom, m_insetRight));
            }
            setVisible(visItem.isVisible());
            setBackground(m_visItem.getBackgroundColor());
        } else {
            // Unbinding keeps the current border, visibility and background.
            m_visItem = null;
        }
        repaint();
    }
    
    public void setContent(Component c) {
        add(c, BorderLayout.CENTER);
    }
    
    public KvtVisItem getVisItem() {
        return m_visItem;
    }
    
    /**
     * Diese Methode phott this und alle übergeordneten Komponenten, so
     * daß das layout neu berechnet wird.
     * @param visible
     */
    public void setVisible(boolean visible){
        // When the state already matches, nothing happens, so repeated calls cause no window-wide
        // validation.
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
     * Event type 0 rebinds and type 4 reapplies visibility and background. Every event that
     * arrives while an item is bound ends in a repaint.
     */
    public void visItemChanged(KvtChangedEvent ev) {
        if (m_visItem != null) {
            switch (ev.getEventType()) {
                case 0: 
                    setVisItem(m_visItem);
                    break;
                case 4: 
                    setVisible(m_visItem.isVisible());
                    setBackground(m_visItem.getBackgroundColor());
                    break;
                default:
                    break;    
            }
            repaint();
        }
    }
    

    public void free() {
        // ignore        
    }
}
