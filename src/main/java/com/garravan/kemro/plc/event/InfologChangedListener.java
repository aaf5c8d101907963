package com.garravan.kemro.plc.event;

import com.garravan.util.KChangeListener;

/**
 * Told of an InfologChangedEvent through stateChanged.
 */
public interface InfologChangedListener extends KChangeListener {
}
