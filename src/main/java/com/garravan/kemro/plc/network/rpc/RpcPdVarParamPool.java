package com.garravan.kemro.plc.network.rpc;

import com.garravan.util.ObjectPool;

/**
 * Keeps RPCPdVarParam_1 objects for reuse, so the calls to the controller don't create them anew. One pool
 * is shared by all callers through the static methods.
 */
public class RpcPdVarParamPool extends ObjectPool {

    private static RpcPdVarParamPool pool = new RpcPdVarParamPool();

    private RpcPdVarParamPool() {
	super(50);
    }

    protected Object create() {
	return new RPCPdVarParam_1();
    }

    /**
     * Returns an object from the pool.
     */
    public static RPCPdVarParam_1 getRpcPdVarParamObj() {
	return (RPCPdVarParam_1)pool.checkOut();
    }

    /**
     * Gives the object back to the pool; the caller must not use it afterwards.
     */
    public static void releaseRpcPdVarParamObj(RPCPdVarParam_1 obj) {
	pool.checkIn(obj);
    }
}
