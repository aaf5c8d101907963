package com.garravan.kemro.plc.network.rpc;

import com.garravan.util.ObjectPool;

/**
 * Keeps RPCSvValue_1 objects for reuse, so the replies of the controller don't create them anew. One pool
 * is shared by all callers through the static methods.
 */
public class RpcSvValuePool extends ObjectPool {

    private static RpcSvValuePool pool = new RpcSvValuePool();

    private RpcSvValuePool() {
	super(500);
    }

    protected Object create() {
	return new RPCSvValue_1();
    }

    /**
     * Returns an object from the pool.
     */
    public static RPCSvValue_1 getSvValueObj() {
	return (RPCSvValue_1)pool.checkOut();
    }

    /**
     * Gives the object back to the pool; the caller must not use it afterwards.
     */
    public static void releaseSvValueObj(RPCSvValue_1 obj) {
	pool.checkIn(obj);
    }

    /**
     * Drops the objects kept in the pool.
     */
    public static void resetPool() {
	pool.reset();
    }
}
