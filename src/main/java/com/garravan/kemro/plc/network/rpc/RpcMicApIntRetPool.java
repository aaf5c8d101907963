package com.garravan.kemro.plc.network.rpc;

import com.garravan.util.ObjectPool;

/**
 * Keeps RPCMicApIntRet_1 objects for reuse, so the calls to the controller don't create them anew. One pool
 * is shared by all callers through the static methods.
 */
public class RpcMicApIntRetPool extends ObjectPool {

    private static RpcMicApIntRetPool pool = new RpcMicApIntRetPool();

    private RpcMicApIntRetPool() {
	super(50);
    }

    protected Object create() {
	return new RPCMicApIntRet_1();
    }

    /**
     * Returns an object from the pool.
     */
    public static RPCMicApIntRet_1 getRpcRpcMicApIntRetObj() {
	return (RPCMicApIntRet_1)pool.checkOut();
    }

    /**
     * Gives the object back to the pool; the caller must not use it afterwards.
     */
    public static void releaseRpcMicApIntRetObj(RPCMicApIntRet_1 obj) {
	pool.checkIn(obj);
    }
}
