package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.util.ObjectPool;

/**
 * Pool for {@code SDR_CAT_POS_PARAM}
 *
 */
public class SDRCatPosParamPool extends ObjectPool {

	/**
	 * The one shared instance is built in the static block. The private constructor keeps other
	 * code from creating more.
	 */
	private static SDRCatPosParamPool pool;
	static {
		pool = new SDRCatPosParamPool();
	}

	private SDRCatPosParamPool() {
		super(20);
	}

	@Override
	protected Object create() {
		return new SDRCatPosParam();
	}

	/**
	 * get {@code SDR_CAT_POS_PARAM}
	 * 
	 * @return {@code SDR_CAT_POS_PARAM}
	 */
	public static SDRCatPosParam getSDRCatPosParamObj() {
		return (SDRCatPosParam) pool.checkOut();
	}

	/**
	 * release {@code SDR_CAT_POS_PARAM}
	 * 
	 * @param obj
	 *            to release
	 */
	public static void releaseSDRCatPosParamObj(SDRCatPosParam obj) {
		// Hands obj back to the shared pool. The caller should stop using it after this.
		pool.checkIn(obj);
	}

	/**
	 * reset pool
	 */
	public static void resetPool() {
		pool.reset();
	}

}
