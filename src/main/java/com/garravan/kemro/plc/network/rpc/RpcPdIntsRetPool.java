package com.garravan.kemro.plc.network.rpc;

import com.garravan.util.ObjectPool;

/**
 * Keeps RPCPdIntsRet_1 objects for reuse, so the calls to the controller don't create them anew. One pool
 * is shared by all callers through the static methods.
 */
public class RpcPdIntsRetPool extends ObjectPool {

    private static RpcPdIntsRetPool pool = new RpcPdIntsRetPool();

    private RpcPdIntsRetPool() {
	super(50);
    }

    protected Object create() {
	return new RPCPdIntsRet_1();
    }

    /**
     * Returns an object from the pool.
     */
    public static RPCPdIntsRet_1 getRpcPdIntsRetObj() {
	return (RPCPdIntsRet_1)pool.checkOut();
    }

    /**
     * Gives the object back to the pool; the caller must not use it afterwards.
     */
    public static void releaseRpcPdIntsRetObj(RPCPdIntsRet_1 obj) {
	pool.checkIn(obj);
    }
}
