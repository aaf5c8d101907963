/*
 * Plugin base whose hooks leave coordinates and times unchanged and find no component.
 */
package com.garravan.kemro.kvs.diag.clickrecorder.plugins;

import java.awt.Component;

public abstract class RecorderPlugin {

	public Component getComponentAt(int x,int y){
		return null;
	}

	public int calcXAbs(int x){
		return x;
	}

	public int calcYAbs(int y){
		return y;
	}

	public int calcTime(int time){
		return time;
	}

}
