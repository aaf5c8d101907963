package com.garravan.kemro.plc.network.rpc;

import com.garravan.util.ObjectPool;

/**
 * Keeps RPCPdIntRet_1 objects for reuse, so the calls to the controller don't create them anew. One pool
 * is shared by all callers through the static methods.
 */
public class RpcPdIntRetPool extends ObjectPool {

    private static RpcPdIntRetPool pool = new RpcPdIntRetPool();

    private RpcPdIntRetPool() {
	super(50);
    }

    protected Object create() {
	return new RPCPdIntRet_1();
    }

    /**
     * Returns an object from the pool.
     */
    public static RPCPdIntRet_1 getRpcPdIntRetObj() {
	return (RPCPdIntRet_1)pool.checkOut();
    }

    /**
     * Gives the object back to the pool; the caller must not use it afterwards.
     */
    public static void releaseRpcPdIntRetObj(RPCPdIntRet_1 obj) {
	pool.checkIn(obj);
    }
}
