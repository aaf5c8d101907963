package com.garravan.kemro.plc.network.rpc;

import com.garravan.util.ObjectPool;

/**
 * Keeps RPCIecValue objects for reuse, so the replies of the controller don't create them anew. One pool
 * is shared by all callers through the static methods.
 */
public class RpcIecValuePool extends ObjectPool {

    private static RpcIecValuePool pool = new RpcIecValuePool();

    private RpcIecValuePool() {
	super(500);
    }

    protected Object create() {
	return new RPCIecValue();
    }

    /**
     * Returns an object from the pool.
     */
    public static RPCIecValue getIecValueObj() {
	return (RPCIecValue)pool.checkOut();
    }

    /**
     * Gives the object back to the pool; the caller must not use it afterwards.
     */
    public static void releaseIecValueObj(RPCIecValue obj) {
	pool.checkIn(obj);
    }

    /**
     * Drops the objects kept in the pool.
     */
    public static void resetPool() {
	pool.reset();
    }
}
