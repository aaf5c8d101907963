package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtSegmentVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Shows the value of a segment item as a seven-segment display with as many digits as the item
 * has segments, right aligned. A value longer than the display shows a dash in every digit.
 */
public class KvtSegmentDisplay extends KvPanel implements KvtVisItemControl {

    /** segments a to g (bits 0 to 6) of the digits 0 to 9 */
    private static final int[] DIGITS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private static final int MINUS = 0x40;

    private KvtSegmentVisItem m_visItem;

    private String m_text = "";

    public void setVisItem(final KvtVisItem visItem) {
        if (visItem instanceof KvtSegmentVisItem) {
            m_visItem = (KvtSegmentVisItem) visItem;
            setVisible(visItem.isVisible());
            if (m_visItem.getBackgroundColor() != null) {
                setBackground(m_visItem.getBackgroundColor());
            }
            if (m_visItem.getForegroundColor() != null) {
                setForeground(m_visItem.getForegroundColor());
            }
            setValue(m_visItem.getData());
        } else {
            m_visItem = null;
        }
        repaint();
    }

    public KvtVisItem getVisItem() {
        return m_visItem;
    }

    public void visItemChanged(final KvtChangedEvent event) {
        if (m_visItem != null) {
            setVisItem(m_visItem);
        }
    }

    private void setValue(final Object value) {
        m_text = (value != null) ? value.toString().trim() : "";
    }

    public void paint(final Graphics g) {
        super.paint(g);
        int count = (m_visItem != null) ? m_visItem.getSegments() : 0;
        if (count <= 0) {
            return;
        }
        // the digits to show, each with the decimal point that follows it
        int[] masks = new int[count];
        boolean[] points = new boolean[count];
        int digit = count;
        boolean overflow = false;
        boolean point = false;
        for (int i = m_text.length() - 1; i >= 0 && !overflow; i--) {
            char c = m_text.charAt(i);
            if (c == '.' || c == ',') {
                // the point is drawn with the digit before it
                point = true;
            } else if (digit == 0) {
                overflow = true;
            } else {
                digit--;
                masks[digit] = Character.isDigit(c) ? DIGITS[c - '0'] : (c == '-') ? MINUS : 0;
                points[digit] = point;
                point = false;
            }
        }
        if (overflow) {
            for (int i = 0; i < count; i++) {
                masks[i] = MINUS;
                points[i] = false;
            }
        }
        g.setColor(getForeground() != null ? getForeground() : Color.BLACK);
        int w = getWidth() / count;
        int h = getHeight();
        for (int i = 0; i < count; i++) {
            paintDigit(g, i * w, 0, w, h, masks[i], points[i]);
        }
    }

    /**
     * Paints one digit: segments a (top), b, c (right), d (bottom), e, f (left), g (middle).
     */
    private void paintDigit(final Graphics g, final int x, final int y, final int w, final int h, final int mask,
                            final boolean point) {
        int t = Math.max(1, Math.min(w, h) / 8);
        int x0 = x + 2 * t;
        int x1 = x + w - 3 * t;
        int y0 = y + t;
        int ym = y + h / 2;
        int y1 = y + h - 2 * t;
        if ((mask & 0x01) != 0) g.fillRect(x0, y0, x1 - x0, t);
        if ((mask & 0x02) != 0) g.fillRect(x1, y0, t, ym - y0);
        if ((mask & 0x04) != 0) g.fillRect(x1, ym, t, y1 - ym);
        if ((mask & 0x08) != 0) g.fillRect(x0, y1, x1 - x0, t);
        if ((mask & 0x10) != 0) g.fillRect(x0, ym, t, y1 - ym);
        if ((mask & 0x20) != 0) g.fillRect(x0, y0, t, ym - y0);
        if ((mask & 0x40) != 0) g.fillRect(x0, ym - t / 2, x1 - x0, t);
        if (point) {
            g.fillRect(x1 + t + t / 2, y1, t, t);
        }
    }

    /**
     * Does nothing, because there is no data to free up.
     */
    public void free() {}
}
