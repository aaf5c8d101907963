package com.garravan.kemro.plc.network.rpc;

import com.garravan.util.ObjectPool;

/**
 * Keeps RPCCatPosReadParam objects for reuse by the catalog client, which sends one with every struct read. One pool is shared by all callers
 * through the static methods.
 */
public class RpcCatPosReadParamPool extends ObjectPool {

    private static RpcCatPosReadParamPool pool = new RpcCatPosReadParamPool();

    private RpcCatPosReadParamPool() {
	super(50);
    }

    protected Object create() {
	return new RPCCatPosReadParam();
    }

    /**
     * Returns an object from the pool.
     */
    public static RPCCatPosReadParam getRpcCatPosReadParamObj() {
	return (RPCCatPosReadParam)pool.checkOut();
    }

    /**
     * Gives the object back to the pool; the caller must not use it afterwards.
     */
    public static void releaseRpcCatPosReadParamObj(RPCCatPosReadParam obj) {
	pool.checkIn(obj);
    }
}
