package com.garravan.kemro.plc.event;

import com.garravan.util.KChangeListener;

/**
 * Told of a SIODataChangedEvent through stateChanged.
 */
public interface SioDataListener extends KChangeListener {
}
