/*
 * Keeps a single static ObjectPool of SDRCatStructValueRet_1 objects behind static check-out,
 * check-in and reset methods. create() supplies a new object to the ObjectPool base, and
 * SDRCatStructValuesRet_1 checks objects out here to fill empty array slots.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.util.ObjectPool;

public class SDRCatStructValueRet_1Pool extends ObjectPool {
    private static SDRCatStructValueRet_1Pool pool = new SDRCatStructValueRet_1Pool();
    
    private SDRCatStructValueRet_1Pool() {
        super(100);
    }
    
    protected Object create() {
        return new SDRCatStructValueRet_1();
    }
    
    public static SDRCatStructValueRet_1 getSDRCatStructValueRet_1Obj() {
        return (SDRCatStructValueRet_1) pool.checkOut();
    }
    
    public static void releaseSDRCatStructValueRet_1Obj(SDRCatStructValueRet_1 pObj) {
        pool.checkIn(pObj);
    }
    
    public static void resetPool() {
        pool.reset();
    }
}
