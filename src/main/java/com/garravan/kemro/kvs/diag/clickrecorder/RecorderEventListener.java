package com.garravan.kemro.kvs.diag.clickrecorder;

import java.awt.AWTEvent;
import java.util.EventListener;

/**
 * Reacts on recorded events. Listener is notified by RecorderEventQueue.
 *
 */
public interface RecorderEventListener extends EventListener
{
    /**
     * Called by RecorderEventQueue for each captured event while registered.
     */
    public void eventDispatched(AWTEvent event);

}
