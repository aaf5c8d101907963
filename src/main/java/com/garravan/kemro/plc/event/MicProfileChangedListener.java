/*
 * Has one callback for each part of a mic profile that can change, each receiving a
 * ProfileChangedEvent that names the profile by id.
 */
package com.garravan.kemro.plc.event;

import java.util.EventListener;

/**
 * Told which part of a mic profile changed.
 */
public interface MicProfileChangedListener extends EventListener {
	public void curveSettingsChanged(ProfileChangedEvent evt);

	public void idealcurveChanged(ProfileChangedEvent evt);

	public void calculationDone(ProfileChangedEvent evt);

	public void measureSettingsChanged(ProfileChangedEvent evt);

	public void curveDataChanged(ProfileChangedEvent evt);
}
