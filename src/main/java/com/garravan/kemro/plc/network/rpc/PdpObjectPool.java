package com.garravan.kemro.plc.network.rpc;

import com.garravan.util.ObjectPool;

/**
 * Keeps RPCPdResult objects for reuse, so the calls to the controller don't create them anew. One pool
 * is shared by all callers through the static methods.
 */
public class PdpObjectPool extends ObjectPool {

    private static PdpObjectPool pool = new PdpObjectPool();

    private PdpObjectPool() {
	super(50);
    }

    protected Object create() {
	return new RPCPdResult();
    }

    /**
     * Returns an object from the pool.
     */
    public static RPCPdResult getPDResultObj() {
	return (RPCPdResult)pool.checkOut();
    }

    /**
     * Gives the object back to the pool; the caller must not use it afterwards.
     */
    public static void releasePDResultObj(RPCPdResult obj) {
	pool.checkIn(obj);
    }
}
