package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtHLineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtPanelVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;

/**
 * A horizontal line. The bounds of this line are surounded by an border.
 */
public class KvtHLine extends KvPanel implements KvtVisItemControl {

    /**
     * This holds only KvtHLineVisItem instances; any other item type leaves it null.
     */
    private KvtPanelVisItem m_visItem;
    /**
     * The top border of the component set in <code>setInsets</code>.
     */
    protected int m_insetTop = 0;
    /**
     * The left border of the component set in <code>setInsets</code>.
     */
    protected int m_insetLeft = 0;
    /**
     * The bottom border of the component set in <code>setInsets</code>.
     */
    protected int m_insetBottom = 0;
    /**
     * The right border of the component set in <code>setInsets</code>.
     */
    protected int m_insetRight = 0;

    /**
     * The insets move the line in paint at once, but the matching empty border is only rebuilt by
     * setVisItem.
     */
    public void setInsets(final int insetTop, final int insetLeft, final int insetBottom, final int insetRight) {
        m_insetTop = insetTop;
        m_insetLeft = insetLeft;
        m_insetBottom = insetBottom;
        m_insetRight = insetRight;
    }

    public KvtHLine() {
        this.setLayout(new BorderLayout());
    }

    public void setVisItem(final KvtVisItem visItem) {
        if (visItem instanceof KvtHLineVisItem) {
            m_visItem = (KvtHLineVisItem)visItem;
            // An empty border is set only when some inset is nonzero; if all are zero, any border
            // is removed.
            if ((m_insetTop != 0) || (m_insetLeft != 0) || (m_insetBottom != 0) || (m_insetRight != 0)) {
                this.setBorder(new KvEmptyBorder(m_insetTop, m_insetLeft, m_insetBottom, m_insetRight));
            } else {
                this.setBorder(null);
            }
            setVisible(visItem.isVisible());
            if (m_visItem.getBackgroundColor() != null) {
                setBackground(m_visItem.getBackgroundColor());
            }
            if (m_visItem.getForegroundColor() != null) {
                setForeground(m_visItem.getForegroundColor());
            }
        } else {
            m_visItem = null;
        }
        this.repaint();
    }
    
    public void setContent(final Component comp) {
        this.add(comp, BorderLayout.CENTER);
    }
    
    public KvtVisItem getVisItem() {
        return m_visItem;
    }

    public void setVisible(final boolean value) {
        // This acts only on a real change. It then invalidates the line and validates from the
        // top-level container, so the whole layout reflows around the shown or hidden line.
        if ((this.isVisible() && !value) || (!this.isVisible() && value)) {
            super.setVisible(value);
            Component c = this;
            while (c.getParent() != null) {
                c = c.getParent();
            }
            this.invalidate();
            c.validate();            
        }
    }
    
    /**
     * Handles changed events from the visualisation items.
     * @param event The changed event.
     * @see KvtVisItemControl#visItemChanged(KvtChangedEvent)
     */
    public void visItemChanged(final KvtChangedEvent event) {
        // Events are ignored until a line item is set.
        if (m_visItem != null) {
            // Type 0 re-applies the whole item and 4 refreshes visibility and colours. Other types
            // only repaint.
            switch (event.getEventType()) {
                case 0:
                    setVisItem(m_visItem);
                    break;
    
                case 4:
                    setVisible(m_visItem.isVisible());
                    if (m_visItem.getBackgroundColor() != null) {
                        setBackground(m_visItem.getBackgroundColor());
                    }
                    if (m_visItem.getForegroundColor() != null) {
                        setForeground(m_visItem.getForegroundColor());
                    }
                    break;
            }
            repaint();
        }
    }

    public void paint(final Graphics g) {
        super.paint(g);
        // This is the vertical middle of the area inside the top and bottom insets, e.g. height
        // 20, top 4 and bottom 2 give (20-4-2)/2+4 = 11. Left and right insets do not shorten the
        // line.
        int y = (this.getHeight() - m_insetTop - m_insetBottom) / 2 + m_insetTop;
        // Without a foreground colour the line is drawn black.
        if (getForeground() != null) {
            g.setColor(getForeground());
        } else {
            g.setColor(Color.BLACK);
        }
        // the graphics context uses the component's own coordinates
        g.drawLine(0, y, this.getBounds().width, y);
    }

    /**
     * Does nothing, because there is no data to free up.
     */
    public void free() {}

}
