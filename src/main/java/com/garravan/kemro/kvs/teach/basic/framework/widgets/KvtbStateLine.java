/*
 * Keeps a state line on the 8x16 character grid: the clip area is cleared to black on the text
 * layer before the superclass paints, and preferred size and insets are rounded down to whole
 * cells.
 */
package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.kemro.kvs.teach.basic.control.KvtbGraphics;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtStateLine;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

public class KvtbStateLine extends KvtStateLine {

    @Override
    public void paint(Graphics g) {

        Rectangle bounds = g.getClipBounds();


        // Paint the whole clip area black before the default painting
        Color c = g.getColor();
        g.setColor(Color.BLACK);
        ((KvtbGraphics) g).gText.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        // The colour is restored before super.paint, so the superclass paints with the caller's
        // colour.
        g.setColor(c);


        super.paint(g);
    }

    @Override
    public Dimension getPreferredSize() {
        int charW = 8;
        int charH = 16;
        Dimension d = super.getPreferredSize();
        d.width = (d.width / charW) * charW;
        d.height = (d.height / charH) * charH;
        return d;
    }

    @Override
    public Insets getInsets() {
        int charW = 8;
        int charH = 16;
        Insets s = super.getInsets();
        // Rounding down can zero an edge: left 10 becomes 8, top 12 becomes 0.
        s.left = (s.left / charW) * charW;
        s.right = (s.right / charW) * charW;
        s.top = (s.top / charH) * charH;
        s.bottom = (s.bottom / charH) * charH;
        return s;
    }

}
