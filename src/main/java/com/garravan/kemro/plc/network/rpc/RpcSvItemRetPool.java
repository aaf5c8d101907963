package com.garravan.kemro.plc.network.rpc;

import com.garravan.util.ObjectPool;

/**
 * Keeps RPCSvItemRet_1 objects for reuse, so the replies of the controller don't create them anew. One pool
 * is shared by all callers through the static methods.
 */
public class RpcSvItemRetPool extends ObjectPool {

    private static RpcSvItemRetPool pool = new RpcSvItemRetPool();

    private RpcSvItemRetPool() {
	super(50);
    }

    protected Object create() {
	return new RPCSvItemRet_1();
    }

    /**
     * Returns an object from the pool.
     */
    public static RPCSvItemRet_1 getRpcSvItemRetObj() {
	return (RPCSvItemRet_1)pool.checkOut();
    }

    /**
     * Gives the object back to the pool; the caller must not use it afterwards.
     */
    public static void releaseRpcSvItemRetObj(RPCSvItemRet_1 obj) {
	pool.checkIn(obj);
    }
}
