package com.garravan.kemro.plc.event;

import com.garravan.util.KChangeListener;

/**
 * Told of a PersDataChangedEvent through stateChanged.
 */
public interface PersDataChangedListener extends KChangeListener {
}
