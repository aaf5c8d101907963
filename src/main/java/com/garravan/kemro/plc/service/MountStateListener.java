package com.garravan.kemro.plc.service;

/**
 * Told of the progress of mounting or unmounting a drive or device.
 */
public interface MountStateListener {
	public void stateChanged(int state);

	public void finished();
}
