package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopup;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtIconVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.util.ImageLoader;

import rentaria.awt.borders.LineBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Displays an icon.
 * If zooming is enabled and the image is bigger than the component, it can be zoomed by clicking on the icon. The size of the
 * popup is limited by the size of the KvFrame.
 */

public class KvtIcon extends KvLabel implements KvtVisItemControl, MouseListener {

    private KvtIconVisItem m_visItem;
    private boolean m_enabled = true;
    /**
     * True if this icon can be zoomed.
     */
    private boolean isZoomable = false;

    /**
     * The popup, which can display the zoomed icon.
     */
    private static MyPopup popup;

    /**
     * If zoom ist enabled for this icon.
     */
    private boolean m_isZoomEnabled = true;

    /**
     * The color for the popup background.
     */
    public final static Color POPUP_BACKGROUND = KvTouchUI.getColorProperty("col.bg.imagePopup", KvConstants.COL_BG_WIDGET);

    /**
     * Create an popup to show the icon for this component.
     * @param icon icon to zoom.
     */
    private void showPopup(final KvtIcon icon) {
        // Zooming needs the item's model, not its data, to be an Image. The loader's default icon
        // is never zoomed.
        if (icon != null && icon.m_visItem != null) {
            Object img = icon.m_visItem.getModel();
            if (img instanceof Image) {
                if (!ImageLoader.getDefaultIcon().equals(img)) {
                    // One popup is shared by all icons and is created on the first zoom.
                    if (popup == null) {
                        popup = new MyPopup();
                    }
                    popup.showIcon((Image)img, icon);
                }
            }
        }
    }

    /**
     * Simple defined popup to display pictures.
     */
    private static class MyPopup extends KvPopup implements MouseListener {
        /**
         * The label of the popup which shows the zoomed icon.
         */
        private KvLabel label = null;

        /**
         * Private Constructor.
         */
        private MyPopup() {
            super();
            this.setLayout(new BorderLayout());
            label = new KvLabel();
            // Pressing the zoomed image closes the popup.
            label.addMouseListener(this);
            KvLabel l = new KvLabel();
            // The four 5 by 5 labels frame the image with a 5 pixel margin in the popup background
            // colour.
            l.setPreferredSize(5, 5);
            l.setBackground(POPUP_BACKGROUND);
            this.add(l, BorderLayout.NORTH);
            l = new KvLabel();
            l.setPreferredSize(5, 5);
            l.setBackground(POPUP_BACKGROUND);
            this.add(l, BorderLayout.WEST);
            l = new KvLabel();
            l.setPreferredSize(5, 5);
            l.setBackground(POPUP_BACKGROUND);
            this.add(l, BorderLayout.SOUTH);
            l = new KvLabel();
            l.setPreferredSize(5, 5);
            l.setBackground(POPUP_BACKGROUND);
            this.add(l, BorderLayout.EAST);
            this.add(label, BorderLayout.CENTER);
            this.setOpaque(false);
            this.setBorder(new LineBorder());
            this.setBackground(POPUP_BACKGROUND);
        }

        private void showIcon(final Image img, final KvtIcon source) {
            Rectangle r = source.getBounds();
            // This uses the same 30 pixel limit as the zoom marker in paint, so only icons that
            // show the marker can open the popup.
            if (r.width > 30 && r.height > 30) {
                // Image.getWidth and getHeight return -1 while the size is unknown. That fails the
                // test below, and no popup is shown.
                int w = img.getWidth(popup);
                int h = img.getHeight(popup);
                // only zoom if the image is bigger than the icon
                if (w > r.width || h > r.height) {
                    label.setIcon(img);
                    KvPanel p = KvFrame.getInstance();
                    // The label is capped at the frame size, e.g. an 800 by 600 image in a 640 by
                    // 480 frame gets a 640 by 480 label.
                    label.setPreferredSize(Math.min(p.getSize().width, w), Math.min(p.getSize().height, h));
                    invalidate();
                    // The popup is invalidated before pack so it takes the new label size.
                    pack();
                    super.showPopup();
                }
            }
        }

        /**
         * Defined by interface.
         * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
         */
        public void mouseClicked(final MouseEvent e) {}

        /**
         * Defined by interface.
         * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
         */
        public void mouseEntered(final MouseEvent e) {}

        /**
         * Defined by interface.
         * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
         */
        public void mouseExited(final MouseEvent e) {}

        /**
         * Defined by interface.
         * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
         */
        public void mousePressed(final MouseEvent e) {
            closePopup();
        }

        /**
         * Defined by interface.
         * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
         */
        public void mouseReleased(final MouseEvent e) {}

    }

    /**
     * Sets the visualisation model.
     * @param visItem The KvtIconVisItem.
     * @see KvtVisItemControl#setVisItem(KvtVisItem)
     */
    public void setVisItem(final KvtVisItem visItem) {
        // The listener is removed first so it is never registered twice. It is added back only for
        // icon items, so other items leave the icon ignoring presses.
        removeMouseListener(this);
        if (visItem instanceof KvtIconVisItem) {
            m_visItem = (KvtIconVisItem)visItem;
            if (m_visItem.getBackgroundColor() != null) {
                setBackground(m_visItem.getBackgroundColor());
            }
            if (m_visItem.getForegroundColor() != null) {
                setForeground(m_visItem.getForegroundColor());
            }
            // This must be set before setIcon below, which reads it to compute isZoomable.
            m_isZoomEnabled = m_visItem.isZoomEnabled();

            Object val = m_visItem.getData();
            if (val instanceof Image) {
                // Data that is not an Image clears the icon instead of failing.
                setIcon((Image)val);
            } else {
                setIcon(null);
            }
            setVisible(m_visItem.isVisible());
            setEnabled(m_visItem.isEnabled());
            removeMouseListener(this);
            addMouseListener(this);
        } else {
            m_visItem = null;
            // m_visItem is cleared before setIcon, so isZoomable ends up false.
            setIcon(null);
        }
    }

    /**
     * Sets a new icon for this component and updates whether it can be zoomed.
     * @param image image icon.
     */
    public void setIcon(final Image image) {
        super.setIcon(image);
        // This is recomputed on every setIcon call from the zoom flag and the item's model.
        isZoomable = (m_isZoomEnabled && m_visItem != null && m_visItem.getModel() != null);
    }

    /**
     * Sets the visibility of the component.
     * @param value is the component visible.
     */
    @Override
    public void setVisible(final boolean value) {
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
     * Returns the associated KvtIconVisItem.
     * @return The associated KvtIconVisItm.
     * @see KvtVisItemControl#getVisItem()
     */
    public KvtVisItem getVisItem() {
        return m_visItem;
    }

    /**
     * Sets the state for enabling this icon.
     * @param value true if this icon is enabled.
     */
    @Override
    public void setEnabled(final boolean value) {
        // This only records the flag; super.setEnabled is not called. The flag only decides
        // whether an action icon reacts to a press.
        m_enabled = value;
    }

    /**
     * Paints the background of the component and, if the icon can be zoomed, a small zoom marker.
     * @param g the graphics object this component is drawed with.
     */
    @Override
    public void paint(final Graphics g) {
        Color c = getBackground();
        Rectangle r = getBounds();
        getPreferredSize();
        // The background is filled before super.paint so the icon is drawn over it.
        if (c != null) {
            Color help = g.getColor();
            g.setColor(c);
            g.fillRect(0, 0, r.width, r.height);
            g.setColor(help);
        }
        super.paint(g);

        // The zoom marker is a 15 by 15 white square 5 pixels from the right edge, with a plus
        // sign. For a width of 100 it covers x 80 to 94, and the plus is centred at x 87, y 7.
        if (m_isZoomEnabled && isZoomable && (r.width > 30) && (r.height > 30)) {
            g.setColor(Color.white);
            g.fillRect(r.width - 20, 0, 15, 15);
            g.setColor(Color.darkGray);
            g.drawRect(r.width - 19, 1, 12, 12);
            g.drawLine(r.width - 13, 4, r.width - 13, 10);
            g.drawLine(r.width - 16, 7, r.width - 10, 7);
        }

    }

    /**
     * Handles changed events from visualisation items.
     * @param event The changed event.
     * @see KvtVisItemControl#visItemChanged(KvtChangedEvent)
     */
    public void visItemChanged(final KvtChangedEvent event) {
        if (m_visItem != null) {
            switch (event.getEventType()) {
                case 0:
                    setVisItem(m_visItem);
                    break;

                case 1:
                    // Unlike setVisItem, this casts the data directly, so it must be an Image or
                    // null.
                    setIcon((Image)m_visItem.getData());
                    break;

                case 4:
                    setVisible(m_visItem.isVisible());
                    setEnabled(m_visItem.isEnabled());
                    if (m_visItem.getBackgroundColor() != null) {
                        setBackground(m_visItem.getBackgroundColor());
                    }
                    if (m_visItem.getForegroundColor() != null) {
                        setForeground(m_visItem.getForegroundColor());
                    }
                    break;
            }
        }
        // The parent is revalidated and repainted on every event, even when no item is set.
        if (getParent() != null) {
            getParent().invalidate();
            getParent().validate();
            getParent().repaint();
        }
    }

    /**
     * Does nothing.
     */
    public void free() {}

    /**
     * Called if the mouse clicked this component.
     * @param e the event.
     */
    public void mouseClicked(final MouseEvent e) {}

    /**
     * Called if the mouse entered this component.
     * @param e the event.
     */
    public void mouseEntered(final MouseEvent e) {}

    /**
     * Called if the mouse exited this component.
     * @param e the event.
     */
    public void mouseExited(final MouseEvent e) {}

    /**
     * Called if the mouse pressed this component.
     * @param e the event.
     */
    public void mousePressed(final MouseEvent e) {
        if (m_visItem != null) {
            // An enabled action icon clears the item data on a press instead of zooming. A
            // disabled action icon can still zoom.
            if (m_enabled && m_visItem.isActionIcon()) {
                m_visItem.setData(null);
            } else if (m_isZoomEnabled && isZoomable) {
                showPopup(this);
            }
        }
    }

    /**
     * Called if the mouse released this component.
     * @param e the event.
     */
    public void mouseReleased(final MouseEvent e) {}

}
