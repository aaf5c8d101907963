/*
 * Playback plugin that shifts coordinates by the left and top offsets, doubles times with a floor
 * of 750, and maps points outside the bounds to border panels.
 */
package com.garravan.kemro.kvs.diag.clickrecorder.plugins;

import com.garravan.kemro.kv.widgets.KvPanel;

import java.awt.Component;

public class T50HW extends RecorderPlugin {

	private KvPanel left;
	private KvPanel right;
	private KvPanel top;
	private KvPanel bottom;

	private int lx;
	private int rx;
	private int ty;
	private int by;

	public int calcXAbs(int x){
		return x-lx;
	}

	public int calcTime(int time){
		return Math.max(750,time*2);
	}

	public int calcYAbs(int y){
		return y-ty;
	}

	public Component getComponentAt(int x,int y){
		// The top and bottom panels are checked before the left and right ones, so corner points
		// resolve to top or bottom.
		if(y<ty)return top;
		if(y>by)return bottom;
		if(x<lx)return left;
		if(x>rx)return right;
		return null;
	}

}
