/*
 * Playback plugin that stretches times by 1.5, with a floor of 500.
 */
package com.garravan.kemro.kvs.diag.clickrecorder.plugins;

public class AutoTest extends RecorderPlugin {

	public AutoTest(){
	}

	public int calcTime(int time){
		// For example, 200 becomes 500 and 1000 becomes 1500.
		return (int)Math.max(500.0d,time*1.5d);
	}

}
