package com.garravan.kemro.plc.network.rpc;

import com.garravan.util.ObjectPool;

/**
 * Keeps RPCPdVarInt2Param_1 objects for reuse, so the calls to the controller don't create them anew. One pool
 * is shared by all callers through the static methods.
 */
public class RpcPdVarInt2ParamPool extends ObjectPool {

    private static RpcPdVarInt2ParamPool pool = new RpcPdVarInt2ParamPool();

    private RpcPdVarInt2ParamPool() {
	super(50);
    }

    protected Object create() {
	return new RPCPdVarInt2Param_1();
    }

    /**
     * Returns an object from the pool.
     */
    public static RPCPdVarInt2Param_1 getRpcPdVarDataRetObj() {
	return (RPCPdVarInt2Param_1)pool.checkOut();
    }

    /**
     * Gives the object back to the pool; the caller must not use it afterwards.
     */
    public static void releaseRpcPdVarDataRetObj(RPCPdVarInt2Param_1 obj) {
	pool.checkIn(obj);
    }
}
