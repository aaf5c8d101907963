package com.garravan.kemro.plc.event;

import com.garravan.util.KChangeEvent;

import java.util.EventListener;

/**
 * Told of new curve data; the event (a MicChangedEvent) holds the curves as source.
 */
public interface CurveDataChangedListener extends EventListener {
	public void curveDataChanged(KChangeEvent evt);
}
