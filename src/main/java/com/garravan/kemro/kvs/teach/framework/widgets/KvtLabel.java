package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtLabelVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.widgets.std.KvtNumFieldStd;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * This class implements a label showing the data of a VisItem.
 */
public class KvtLabel extends KvLabel implements KvtVisItemControl,
        MouseListener {
    private static final String EMPTY_STRING = "";
    private KvtLabelVisItem m_visItem;
    /**
     * Shared by every label and created on the first numeric value. All four digit limits are set
     * again before each use, so one label's limits never leak into another's text.
     */
    private static KvtNumFieldStd numberFormatter;

    /**
     * Constructor
     */
    public KvtLabel() {
        super(null, null, 34);
    }

    /**
     * Constructor
     *
     * @param label text of the label
     * @param img image of the label
     * @param pos justification of label.
     */
    public KvtLabel(String label, Image img, int pos) {
        super(label, img, pos);
    }

    /**
     * Set VisItem.
     *
     * @param visItem VisItem
     */
    public void setVisItem(KvtVisItem visItem) {
        // Removing the listener first means repeated calls never register it twice. It is added
        // again below only while the new item is an action label.
        removeMouseListener(this);

        // Only a KvtLabelVisItem is kept. Any other item, or null, clears the reference so that
        // later change events and mouse presses are ignored.
        if (visItem instanceof KvtLabelVisItem) {
            m_visItem = (KvtLabelVisItem) visItem;

            // A null font or color keeps the label's current value instead of resetting it.
            if (m_visItem.getFont() != null) {
                setFont(m_visItem.getFont());
            }

            if (m_visItem.getBackgroundColor() != null) {
                setBackground(m_visItem.getBackgroundColor());
            }

            if (m_visItem.getForegroundColor() != null) {
                setForeground(m_visItem.getForegroundColor());
            }

            int prefWidth = m_visItem.getPreferredWidth();
            int prefHeight = m_visItem.getPreferredHeight();

            // Height falls back to 30, so only a positive width decides whether a preferred size
            // is set. Width 120 with height 0 gives 120x30; width 0 leaves the preferred size
            // untouched.
            if (prefHeight <= 0) {
                prefHeight = 30;
            }
            // Calc preferred size.
            if ((prefWidth > 0) && (prefHeight > 0)) {
                setPreferredSize(prefWidth, prefHeight);
            }

            setIcon(m_visItem.getImage());
            setJustification(m_visItem.getAlignment());

            setVisible(m_visItem.isVisible());
            // This must follow the assignment of m_visItem, because getStringValue reads it.
            setText(getStringValue());

            if (m_visItem.isActionLabel()) {
                addMouseListener(this);
            }
        } else {
            m_visItem = null;

            // Clear label.
            setText(EMPTY_STRING);
        }

        invalidate();
        repaint();
    }

    /**
     * This function returns the preferred size of the object
     *
     * @return Dimension Returns the preferred size of the object.
     */
    public Dimension getPreferredSize() {
        // The measured text width does not enter here; it only widens the bounds in setBounds.
        Dimension d = super.getPreferredSize();

        return d;
    }

    /**
     * This function returns the visualization item.
     *
     * @return KvtVisItem Returns the visualization item.
     */
    public KvtVisItem getVisItem() {
        return m_visItem;
    }

    /**
     * This function sets the size of the object.
     *
     * @param x x coordinate of the new bounds.
     * @param y y coordinate of the new bounds.
     * @param width width of the new bounds.
     * @param height height of the new bounds.
     */
    public void setBounds(int x, int y, int width, int height) {
        // Forces, that the label will be completly visible.
        super.setBounds(x, y, Math.max(width, calcPreferredSize().width), height);
    }

    /**
     * This function calculates the preferred size from the width of the
     * text and returns it.
     *
     * @return Dimension Returns the preferred size.
     */
    private Dimension calcPreferredSize() {
        // Width stays 0 when there is no font or no metrics, so setBounds then uses the requested
        // width unchanged.
        Dimension dimension = new Dimension(0, KvConstants.DEF_FIELD_H);
        Font font = getFont();

        if (font != null) {
            FontMetrics fontmetrics = getFontMetrics(font);

            if (fontmetrics != null) {
                dimension.width = fontmetrics.stringWidth(getText());
            }
        }

        return dimension;
    }

    /**
     * This method returns the VisItem's data as string.
     *
     * @return String VisItem's data as string.
     */
    private String getStringValue() {
        Object value = null;

        if (m_visItem != null) {
            value = m_visItem.getData();

            // Numbers are formatted with the item's digit limits, other objects use toString, and
            // null becomes an empty string.
            if (value instanceof Number) {
                // convert to text
                if (numberFormatter == null) {
                    numberFormatter = new KvtNumFieldStd();
                }

                numberFormatter.setMinPostComma(m_visItem.getMinPostComma());
                numberFormatter.setMinPreComma(m_visItem.getMinPreComma());
                numberFormatter.setMaxPostComma(m_visItem.getMaxPostComma());
                numberFormatter.setMaxPreComma(m_visItem.getMaxPreComma());
                numberFormatter.setValue((Number) value);
                value = numberFormatter.getText();
            }
        }

        if (value instanceof String) {
            return (String) value;
        } else if (value != null) {
            return value.toString();
        } else {
            return EMPTY_STRING;
        }
    }

    /**
     * Implementation of the interface KvtVisItemControl. This is a notification
     * that the model of the VisItem changed.
     *
     * @param ev ChangedEvent object describing the event source and the
     * property that has changed.
     */
    public void visItemChanged(KvtChangedEvent ev) {
        if (m_visItem != null) {
            switch (ev.getEventType()) {
            // Types 0 and 4 reapply the whole item, type 1 only refreshes text and visibility, and
            // any other type just lays out again.
            case 0:
            case 4:
                setVisItem(m_visItem);

                break;

            case 1:
                setText(getStringValue());
                setVisible(m_visItem.isVisible());

                break;
            }
        }
        // The parent is validated because a changed text changes the width that setBounds
        // enforces.
        invalidate();

        Component par = getParent();

        if (par != null) {
            par.validate();
        }
        repaint();
    }

    /**
     * This function sets the visibility of the label.
     *
     * @param visible True if the label has to be set visible otherwise False.
     */
    public void setVisible(boolean visible) {
        // Acts only on a real change. The top-level container is validated so that siblings are
        // laid out again around the shown or hidden label.
        if ((isVisible() && !visible) || (!isVisible() && visible)) {
            super.setVisible(visible);

            Component c;

            // find the top level container
            for (c = this; c.getParent() != null; c = c.getParent());

            invalidate();
            c.validate();
        }
    }

    /**
     * This function paints the object with its background color.
     *
     * @param g graphics context
     */
    public void paint(Graphics g) {
        // The whole area is filled first because the superclass paints text and icon over it. The
        // graphics color is restored afterwards so super.paint starts from the color it was given.
        Color c = getBackground();

        if (c != null) {
            Rectangle r = getBounds();
            Color help = g.getColor();

            g.setColor(c);
            g.fillRect(0, 0, r.width, r.height);
            g.setColor(help);
        }
        super.paint(g);
    }

    /**
     * Does nothing.
     */
    public void free() {
    }

    /**
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent e) {
    }

    /**
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent e) {
    }

    /**
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent e) {
        // Only pressing reacts; click and release do nothing. The press writes null into the
        // item's data.
        if ((m_visItem != null) && m_visItem.isActionLabel()) {
            m_visItem.setData(null);
        }
    }

    /**
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent e) {
    }
}
