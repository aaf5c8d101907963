/*
 * Callback that receives a start time and the current time.
 */
package com.garravan.kemro.kvs.diag.clickrecorder;

public interface TimerListener {
	public void timerEvent(long start,long now);
}
