package com.garravan.kemro.plc.network.rpc;

import com.garravan.util.ObjectPool;

/**
 * Keeps RPCStringRet objects for reuse, so the replies of the controller don't create them anew. One pool
 * is shared by all callers through the static methods.
 */
public class RpcStringRetPool extends ObjectPool {

    private static RpcStringRetPool pool = new RpcStringRetPool();

    private RpcStringRetPool() {
	super(50);
    }

    protected Object create() {
	return new RPCStringRet();
    }

    /**
     * Returns an object from the pool.
     */
    public static RPCStringRet getRpcStringRetObj() {
	return (RPCStringRet)pool.checkOut();
    }

    /**
     * Gives the object back to the pool; the caller must not use it afterwards.
     */
    public static void releaseRpcStringRetObj(RPCStringRet obj) {
	pool.checkIn(obj);
    }
}
