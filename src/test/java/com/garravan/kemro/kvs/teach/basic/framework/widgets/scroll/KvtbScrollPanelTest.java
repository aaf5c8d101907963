package com.garravan.kemro.kvs.teach.basic.framework.widgets.scroll;

import static org.junit.Assert.assertNull;

import com.garravan.kemro.kvs.teach.basic.control.KvtbApplication;

import java.awt.Canvas;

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
}
