/*
 * Checks that a strip mask with a vertical gap of 4 lays out two strips of height 20 one below the
 * other, with the gap between them.
 */
package com.garravan.kemro.kvs.control;

import static org.junit.Assert.assertEquals;

import com.garravan.kemro.kvs.KvsRuntime;

import java.awt.Container;
import java.awt.Dimension;

import org.junit.Test;

/**
 * A project's strip mask: the vertical gap it sets stands between its strips.
 */
public class KvsStripMaskTest extends KvsRuntime {

    @Test
    public void verticalGapStandsBetweenTheStrips() throws Exception {
        KvsStripMask mask = new KvsStripMask();
        mask.setVerticalGap(4);
        KvsStripPanel first = new KvsStripPanel();
        KvsStripPanel second = new KvsStripPanel();
        first.setPreferredSize(new Dimension(100, 20));
        second.setPreferredSize(new Dimension(100, 20));
        mask.addStrip(first);
        mask.addStrip(second);
        Container box = first.getParent();
        // The box has no size until it is given one, so doLayout would have no room to place the
        // strips.
        box.setSize(box.getPreferredSize());
        box.doLayout();
        // The second strip starts below the first's 20 pixels plus the gap of 4, so a first strip
        // at y 0 puts the second at 24.
        assertEquals(first.getY() + 20 + 4, second.getY());
    }
}
