package com.garravan.kemro.plc.network.rpc;

import com.garravan.util.ObjectPool;

/**
 * Keeps RPCPdMeasStatusRet_1 objects for reuse, so the calls to the controller don't create them anew. One pool
 * is shared by all callers through the static methods.
 */
public class RpcPdMeasStatusRetPool extends ObjectPool {

    private static RpcPdMeasStatusRetPool pool = new RpcPdMeasStatusRetPool();

    private RpcPdMeasStatusRetPool() {
	super(50);
    }

    protected Object create() {
	return new RPCPdMeasStatusRet_1();
    }

    /**
     * Returns an object from the pool.
     */
    public static RPCPdMeasStatusRet_1 getRpcSaAlarmObj() {
	return (RPCPdMeasStatusRet_1)pool.checkOut();
    }

    /**
     * Gives the object back to the pool; the caller must not use it afterwards.
     */
    public static void releaseRpcSaAlarmObj(RPCPdMeasStatusRet_1 obj) {
	pool.checkIn(obj);
    }
}
