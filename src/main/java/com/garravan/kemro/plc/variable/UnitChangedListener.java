package com.garravan.kemro.plc.variable;

import com.garravan.util.KChangeListener;

/**
 * Told of a UnitChangedEvent through stateChanged.
 */
public interface UnitChangedListener extends KChangeListener {
}
