package com.garravan.kemro.plc.network.rpc;

import com.garravan.util.ObjectPool;

/**
 * Keeps RPCMicCurveRet_1 objects for reuse, so the calls to the controller don't create them anew. One pool
 * is shared by all callers through the static methods.
 */
public class RpcMicCurveRetPool extends ObjectPool {

    private static RpcMicCurveRetPool pool = new RpcMicCurveRetPool();

    private RpcMicCurveRetPool() {
	super(50);
    }

    protected Object create() {
	return new RPCMicCurveRet_1();
    }

    /**
     * Returns an object from the pool.
     */
    public static RPCMicCurveRet_1 getRpcMicCurveRetObj() {
	return (RPCMicCurveRet_1)pool.checkOut();
    }

    /**
     * Gives the object back to the pool; the caller must not use it afterwards.
     */
    public static void releaseRpcMicCurveRetObj(RPCMicCurveRet_1 obj) {
	pool.checkIn(obj);
    }
}
