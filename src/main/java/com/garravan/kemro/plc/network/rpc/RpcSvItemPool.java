package com.garravan.kemro.plc.network.rpc;

import com.garravan.util.ObjectPool;

/**
 * Keeps RPCSvItem_1 objects for reuse, so the replies of the controller don't create them anew. One pool
 * is shared by all callers through the static methods.
 */
public class RpcSvItemPool extends ObjectPool {

    private static RpcSvItemPool pool = new RpcSvItemPool();

    private RpcSvItemPool() {
	super(500);
    }

    protected Object create() {
	return new RPCSvItem_1();
    }

    /**
     * Returns an object from the pool.
     */
    public static RPCSvItem_1 getRpcSvItemObj() {
	return (RPCSvItem_1)pool.checkOut();
    }

    /**
     * Gives the object back to the pool; the caller must not use it afterwards.
     */
    public static void releaseRpcSvItemObj(RPCSvItem_1 obj) {
	pool.checkIn(obj);
    }
}
