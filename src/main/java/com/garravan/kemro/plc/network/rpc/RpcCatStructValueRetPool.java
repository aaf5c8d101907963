package com.garravan.kemro.plc.network.rpc;

import com.garravan.util.ObjectPool;

/**
 * Keeps RPCCatStructValueRet_1 objects for reuse by the catalog client, which receives one with every struct read. One pool is shared by all callers
 * through the static methods.
 */
public class RpcCatStructValueRetPool extends ObjectPool {

    private static RpcCatStructValueRetPool pool = new RpcCatStructValueRetPool();

    private RpcCatStructValueRetPool() {
	super(50);
    }

    protected Object create() {
	return new RPCCatStructValueRet_1();
    }

    /**
     * Returns an object from the pool.
     */
    public static RPCCatStructValueRet_1 getRpcCatStructValueRetObj() {
	return (RPCCatStructValueRet_1)pool.checkOut();
    }

    /**
     * Gives the object back to the pool; the caller must not use it afterwards.
     */
    public static void releaseRpcCatStructValueRetObj(RPCCatStructValueRet_1 obj) {
	pool.checkIn(obj);
    }
}
