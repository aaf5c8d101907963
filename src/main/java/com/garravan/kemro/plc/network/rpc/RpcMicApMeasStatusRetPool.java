package com.garravan.kemro.plc.network.rpc;

import com.garravan.util.ObjectPool;

/**
 * Keeps RPCMicApMeasStatusRet_1 objects for reuse, so the calls to the controller don't create them anew. One pool
 * is shared by all callers through the static methods.
 */
public class RpcMicApMeasStatusRetPool extends ObjectPool {

    private static RpcMicApMeasStatusRetPool pool = new RpcMicApMeasStatusRetPool();

    private RpcMicApMeasStatusRetPool() {
	super(50);
    }

    protected Object create() {
	return new RPCMicApMeasStatusRet_1();
    }

    /**
     * Returns an object from the pool.
     */
    public static RPCMicApMeasStatusRet_1 getRpcMicApMeasStatusRetObj() {
	return (RPCMicApMeasStatusRet_1)pool.checkOut();
    }

    /**
     * Gives the object back to the pool; the caller must not use it afterwards.
     */
    public static void releaseRpcMicApMeasStatusRetObj(RPCMicApMeasStatusRet_1 obj) {
	pool.checkIn(obj);
    }
}
