package com.garravan.kemro.plc.network.rpc;

import com.garravan.util.ObjectPool;

/**
 * Keeps RPCCatPosParam objects for reuse by the catalog client, which sends one with nearly every node call. One pool is shared by all callers
 * through the static methods.
 */
public class RpcCatPosParamPool extends ObjectPool {

    private static RpcCatPosParamPool pool = new RpcCatPosParamPool();

    private RpcCatPosParamPool() {
	super(50);
    }

    protected Object create() {
	return new RPCCatPosParam();
    }

    /**
     * Returns an object from the pool.
     */
    public static RPCCatPosParam getRpcCatPosParamObj() {
	return (RPCCatPosParam)pool.checkOut();
    }

    /**
     * Gives the object back to the pool; the caller must not use it afterwards.
     */
    public static void releaseRpcCatPosParamObj(RPCCatPosParam obj) {
	pool.checkIn(obj);
    }
}
