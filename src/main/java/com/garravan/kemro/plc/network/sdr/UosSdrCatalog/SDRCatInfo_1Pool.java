package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.util.ObjectPool;

/**
 * The only instance is the static pool below, reachable only through the static methods of this
 * class.
 */
public class SDRCatInfo_1Pool extends ObjectPool {

    private static SDRCatInfo_1Pool pool = new SDRCatInfo_1Pool();

    private SDRCatInfo_1Pool() {
        super(100);
    }

    protected Object create() {
        return new SDRCatInfo_1();
    }
    
    /**
     * Provides a SDRCatInfo_1 object from the objectPool
     * @return SDRCatInfo_1
     */
    public static SDRCatInfo_1 getSDRCatInfo_1Obj() {
        return (SDRCatInfo_1) pool.checkOut();
    }
    
    /**
     * Releases a previously retrieved SDRCatInfo_1 object to the objectPool
     * @param obj Obj to be released
     */
    public static void releaseSDRCatInfo_1Obj(SDRCatInfo_1 obj) {
        // obj may be handed out again by getSDRCatInfo_1Obj, so the caller must stop using it
        // after this.
        pool.checkIn(obj);
    }
    
    public static void resetPool() {
        pool.reset();
    }
}
