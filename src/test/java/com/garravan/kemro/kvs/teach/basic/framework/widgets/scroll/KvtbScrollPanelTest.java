package com.garravan.kemro.kvs.teach.basic.framework.widgets.scroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garravan.kemro.kvs.teach.basic.control.KvtbApplication;

import java.awt.Canvas;

import rentaria.awt.config.Renderer;

import org.junit.Test;

/**
 * The scroll panel that a rendered mask registers as its own (the one-shot flag of a rendering).
 */
public class KvtbScrollPanelTest {

    /**
     * A panel built with the explicit constructor and false takes the pending flag, so a view-only
     * panel built after it is no mask scroller (the flag stayed pending and it registered).
     */
    @Test
    public void explicitPanelClearsThePendingFlag() throws Exception {
        Class.forName(KvtbApplication.class.getName());
        KvtbScrollPanel.setFirstAsMaskRenderer();
        new KvtbScrollPanel(false, new Canvas());
        new KvtbScrollPanel(new Canvas());
        assertNull(KvtbScrollPanel.resetFirsMaskRenderer());
    }

    /**
     * The horizontal bar of a mask scroller (selectable, its thumb scrollable) is drawn as a
     * horizontal, enabled, unselected bar (the two flags set the vertical, disabled and selected
     * bits too).
     */
    @Test
    public void maskScrollerBarKeepsItsState() throws Exception {
        Class.forName(KvtbApplication.class.getName());
        KvtbScrollPanel panel = new KvtbScrollPanel(true, new Canvas());
        KvtbScrollPanel.resetFirsMaskRenderer();
        long flags = ((KvtbScrollbar) panel.getHScrollbar()).getRenderFlags();
        assertEquals(0, flags & (Renderer.ALIGN_VERTICAL | Renderer.COMP_DISABLED | Renderer.STATE_SELECTED));
    }
}
