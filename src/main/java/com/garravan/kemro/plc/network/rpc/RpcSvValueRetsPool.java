package com.garravan.kemro.plc.network.rpc;

import com.garravan.util.ObjectPool;

/**
 * Keeps RPCSvValueRets_1 objects for reuse, so the replies of the controller don't create them anew. One pool
 * is shared by all callers through the static methods.
 */
public class RpcSvValueRetsPool extends ObjectPool {

    private static RpcSvValueRetsPool pool = new RpcSvValueRetsPool();

    private RpcSvValueRetsPool() {
	super(50);
    }

    protected Object create() {
	return new RPCSvValueRets_1();
    }

    /**
     * Returns an object from the pool.
     */
    public static RPCSvValueRets_1 getSvValueRetsObj() {
	return (RPCSvValueRets_1)pool.checkOut();
    }

    /**
     * Gives the object back to the pool; the caller must not use it afterwards.
     */
    public static void releaseSvValueRetsObj(RPCSvValueRets_1 obj) {
	pool.checkIn(obj);
    }
}
