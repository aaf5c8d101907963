/*
 * Label widget that shows a label visual item: setVisItem copies the item's font, colours, size,
 * icon, alignment, visibility and text onto the label, and visItemChanged reapplies all or part of
 * that depending on the event type. Numeric data becomes text through one formatter shared by all
 * instances, which is reconfigured with the current item's digit limits before each use. A real
 * visibility change revalidates the whole component tree, setBounds widens the label to fit its
 * text, and paint fills the background before the inherited drawing.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtLabelVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.widgets.std.KvtNumFieldStd;

import rentaria.awt.editor.TextEditorDef;
import rentaria.awt.guidef.LabelDef;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * KVS-Teach-Label. Observer for visible items is this label.
 */
public class KvtLabel
        extends KvLabel
        implements KvtVisItemControl {

    private static final String EMPTY_STRING = "";
    private KvtLabelVisItem m_visItem; // observable
    /**
     * Static, so one formatter serves every label; getStringValue creates it on first need and
     * copies the current item's digit limits into it each time.
     */
    private static KvtNumFieldStd numberFormatter; // to convert Number into String

    /**
     * Generate KVS-Teach-Label.
     */
    public KvtLabel() {
        super(null, null, 34);
    }

    /**
     * Generate KVS-Kemro-Label.
     *
     * @param label String: Text of this Label
     * @param image Image: Icon of this Label
     * @param orientation int: Orientation (LEFT|CENTER|RIGHT)
     */
    public KvtLabel(String label, Image image, int orientation) {
        super(label, image, orientation);
    }

    /**
     * Set VisItem all attributes of this component are set.
     *
     * @param visItem KvtVisItem Attributes come from these GUI-Data
     */
    public void setVisItem(KvtVisItem visItem) {
        if (visItem instanceof KvtLabelVisItem) {
            m_visItem = (KvtLabelVisItem) visItem;
            // A null font leaves the current font in place, while null colours are passed on
            // unchanged.
            if (m_visItem.getFont() != null) {
                this.setFont(m_visItem.getFont());
            }
            setBackground(m_visItem.getBackgroundColor());
            setForeground(m_visItem.getForegroundColor());
            int pw = m_visItem.getPreferredWidth();
            int ph = m_visItem.getPreferredHeight();
            // A missing height falls back to 30, so a width alone is enough: width 120 with height
            // 0 gives a preferred size of 120x30, while a width of 0 or less sets nothing.
            if (ph <= 0) {
                ph = 30;
            }
            if (0 < pw && 0 < ph) {
                setPreferredSize(pw, ph);
            }
            setIcon(m_visItem.getImage());
            setJustification(m_visItem.getAlignment());
            setVisible(m_visItem.isVisible());
            // The text is set last, after every other attribute of the item has been applied.
            setText(getStringValue());
        }
        else {
            // Any other item type clears the reference and the text, so later change events only
            // revalidate and repaint.
            m_visItem = null;
            setText(EMPTY_STRING);
        }
        this.invalidate();
        this.repaint();
    }

    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        return dim;
    }

    /**
     * Get VisItem
     *
     * @return KvtVisItem
     */
    public KvtVisItem getVisItem() {
        return m_visItem;
    }

    public void setBounds(int x, int y, int width, int height) {
        // The width never drops below the measured text width: a requested width of 50 with text
        // measuring 80 gives 80. The height is kept as passed.
        super.setBounds(x, y, Math.max(width,
                                       calcPreferredSize().width), height);
    }

    /**
     * Calculate preferred size.
     *
     * @return Dimension preferred size
     */
    private Dimension calcPreferredSize() {
        // The height is always DEF_FIELD_H; the width stays 0 when there is no font or no font
        // metrics.
        Dimension d = new Dimension(0, KvConstants.DEF_FIELD_H);
        Font f = getFont();
        if (f != null) {
            FontMetrics fm = getFontMetrics(f);
            if (fm != null) {
                d.width = fm.stringWidth(getText());
            }
        }
        return d;
    }

    /**
     * Get String representation of the (numeric) data.
     *
     * @return String
     */
    private String getStringValue() {
        Object data = null;
        String result;
        if (m_visItem != null) {
            data = m_visItem.getData();
            if (data instanceof Number) {
                if (numberFormatter == null) {
                    numberFormatter = new KvtNumFieldStd();
                }
                // All four limits are copied on every call because the shared formatter may still
                // hold another label's settings.
                numberFormatter.setMinPostComma(m_visItem.getMinPostComma());
                numberFormatter.setMinPreComma(m_visItem.getMinPreComma());
                numberFormatter.setMaxPostComma(m_visItem.getMaxPostComma());
                numberFormatter.setMaxPreComma(m_visItem.getMaxPreComma());
                numberFormatter.setValue( (Number) data);
                // The formatter's text is read through TextEditorDef.
                data = ((TextEditorDef) numberFormatter).getText();
            }
        }
        // String data is used as is, other objects use toString, and null data or no item gives an
        // empty string.
        if (data instanceof String) {
            result = (String) data;
        }
        else if (data != null) {
            result = data.toString();
        }
        else {
            result = EMPTY_STRING;
        }

        return result;
    }

    /**
     * KvtChangeEvent has occured.
     *
     * @param event KvtChangedEvent
     */
    public void visItemChanged(KvtChangedEvent event) {
        if (m_visItem != null) {
            switch (event.getEventType()) {
                // Event types 0 and 4 reapply the whole item, type 1 refreshes only the text and
                // visibility, and any other type only revalidates.
                case 0:
                case 4:
                    setVisItem(m_visItem);
                    break;
                case 1:
                    setText(getStringValue());
                    setVisible(m_visItem.isVisible());
                    break;
                default:
                    break;
            }
        }
        // Runs even without an item, so the parent re-lays out its children after every event.
        this.invalidate();
        Component parent = super.getParent();
        if (parent != null) {
            parent.validate();
        }
        this.repaint();
    }

    /**
     * Set visibility of label. If the visibility changes, the element sizes are
     * changed and <code>validate()</code> is called.
     *
     * @param b boolean visible = <i>true</i>
     * invisible = <i>false</i>
     */
    public void setVisible(boolean b) {
        // Only an actual change does anything. The loop then climbs to the topmost ancestor so the
        // whole tree is validated, not just the parent.
        if ( (isVisible() && !b) || (!isVisible() && b)) {
            super.setVisible(b);
            Component root = this;
            while (root.getParent() != null) {
                root = root.getParent();
            }
            this.invalidate();
            root.validate();
        }
    }

    /**
     * Paint this label.
     *
     * @param g Graphics
     */
    public void paint(Graphics g) {
        Color bg = getBackground();
        if (bg != null) {
            Rectangle r = this.getBounds();
            // The caller's colour is saved and restored after the fill, so the inherited paint
            // starts with the colour it was given.
            Color help = g.getColor();
            g.setColor(bg);
            g.fillRect(0, 0, r.width, r.height);
            g.setColor(help);
        }
        super.paint(g);
    }

    /**
     * Free allocated resources.
     */
    public void free() {
    }
}
