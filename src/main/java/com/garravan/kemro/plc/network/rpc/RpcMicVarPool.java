package com.garravan.kemro.plc.network.rpc;

import com.garravan.util.ObjectPool;

/**
 * Keeps RPCMicVar_1 objects for reuse, so the calls to the controller don't create them anew. One pool
 * is shared by all callers through the static methods.
 */
public class RpcMicVarPool extends ObjectPool {

    private static RpcMicVarPool pool = new RpcMicVarPool();

    private RpcMicVarPool() {
	super(50);
    }

    protected Object create() {
	return new RPCMicVar_1();
    }

    /**
     * Returns an object from the pool.
     */
    public static RPCMicVar_1 getRpcMicVarObj() {
	return (RPCMicVar_1)pool.checkOut();
    }

    /**
     * Gives the object back to the pool; the caller must not use it afterwards.
     */
    public static void releaseRpcMicVarObj(RPCMicVar_1 obj) {
	pool.checkIn(obj);
    }
}
