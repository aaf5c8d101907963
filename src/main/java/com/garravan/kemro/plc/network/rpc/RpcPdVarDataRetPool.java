package com.garravan.kemro.plc.network.rpc;

import com.garravan.util.ObjectPool;

/**
 * Keeps RPCPdVarDataRet_1 objects for reuse, so the calls to the controller don't create them anew. One pool
 * is shared by all callers through the static methods.
 */
public class RpcPdVarDataRetPool extends ObjectPool {

    private static RpcPdVarDataRetPool pool = new RpcPdVarDataRetPool();

    private RpcPdVarDataRetPool() {
	super(50);
    }

    protected Object create() {
	return new RPCPdVarDataRet_1();
    }

    /**
     * Returns an object from the pool.
     */
    public static RPCPdVarDataRet_1 getRpcPdVarDataRetObj() {
	return (RPCPdVarDataRet_1)pool.checkOut();
    }

    /**
     * Gives the object back to the pool; the caller must not use it afterwards.
     */
    public static void releaseRpcPdVarDataRetObj(RPCPdVarDataRet_1 obj) {
	pool.checkIn(obj);
    }
}
