package com.garravan.kemro.plc.variable;

import com.garravan.util.KChangeEvent;

/**
 * The unit mode changed; the source is the new mode as Integer.
 */
public class UnitChangedEvent extends KChangeEvent {

	public UnitChangedEvent(Integer unitMode) {
		super(unitMode);
	}
}
