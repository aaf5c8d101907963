package com.garravan.kemro.plc.network;

import java.util.EventListener;

/**
 * Told of the outcome of a browse in the variable tree.
 */
public interface SvNetworkListener extends EventListener {
    void browseEvent(BrowseEvent event);
}
