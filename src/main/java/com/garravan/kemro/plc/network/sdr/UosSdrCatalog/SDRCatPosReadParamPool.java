/*
 * Keeps a single shared pool of SDRCatPosReadParam objects behind static methods. create() builds
 * a new element whenever the inherited ObjectPool needs one. Callers check objects out and back
 * in, and resetPool resets the whole pool.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.util.ObjectPool;

public class SDRCatPosReadParamPool extends ObjectPool {

	private static SDRCatPosReadParamPool pool = new SDRCatPosReadParamPool();

	private SDRCatPosReadParamPool() {
		super(200);
	}

	protected Object create() {
		return new SDRCatPosReadParam();
	}

	public static SDRCatPosReadParam getSDRCatPosReadParamObj() {
		return (SDRCatPosReadParam) pool.checkOut();
	}

	public static void releaseSDRCatPosReadParamObj(SDRCatPosReadParam obj) {
		pool.checkIn(obj);
	}

	public static void resetPool() {
		pool.reset();
	}
}
