package com.garravan.kemro.plc.network.rpc;

import com.garravan.util.ObjectPool;

/**
 * Keeps RPCSvValueRet_1 objects for reuse, so the replies of the controller don't create them anew. One pool
 * is shared by all callers through the static methods.
 */
public class RpcSvValueRetPool extends ObjectPool {

    private static RpcSvValueRetPool pool = new RpcSvValueRetPool();

    private RpcSvValueRetPool() {
	super(500);
    }

    protected Object create() {
	return new RPCSvValueRet_1();
    }

    /**
     * Returns an object from the pool.
     */
    public static RPCSvValueRet_1 getSvValueRetObj() {
	return (RPCSvValueRet_1)pool.checkOut();
    }

    /**
     * Gives the object back to the pool; the caller must not use it afterwards.
     */
    public static void releaseSvValueRetObj(RPCSvValueRet_1 obj) {
	pool.checkIn(obj);
    }
}
