package com.garravan.kemro.plc.network.rpc;

import com.garravan.util.ObjectPool;

/**
 * Keeps RPCMicVarInt2_1 objects for reuse, so the calls to the controller don't create them anew. One pool
 * is shared by all callers through the static methods.
 */
public class RpcMicVarInt2Pool extends ObjectPool {

    private static RpcMicVarInt2Pool pool = new RpcMicVarInt2Pool();

    private RpcMicVarInt2Pool() {
	super(50);
    }

    protected Object create() {
	return new RPCMicVarInt2_1();
    }

    /**
     * Returns an object from the pool.
     */
    public static RPCMicVarInt2_1 getMicVarInt2Obj() {
	return (RPCMicVarInt2_1)pool.checkOut();
    }

    /**
     * Gives the object back to the pool; the caller must not use it afterwards.
     */
    public static void releaseMicVarInt2Obj(RPCMicVarInt2_1 obj) {
	pool.checkIn(obj);
    }
}
