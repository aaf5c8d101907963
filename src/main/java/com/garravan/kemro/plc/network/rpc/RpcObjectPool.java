package com.garravan.kemro.plc.network.rpc;

import com.garravan.util.ObjectPool;

/**
 * Reuse of the small RPC objects the clients send and receive: strings, type codes, string
 * replies and IEC values. The replies and values go back to their own pools.
 */
public class RpcObjectPool extends ObjectPool {

    private static RpcObjectPool stringPool = new RpcObjectPool(false);
    private static RpcObjectPool typePool = new RpcObjectPool(true);

    /** whether this pool holds RPCIecBasicTypes, else RPCString */
    private boolean m_types;

    private RpcObjectPool(boolean types) {
	super(50);
	m_types = types;
    }

    protected Object create() {
	if (m_types)
	    return new RPCIecBasicTypes();
	return new RPCString();
    }

    public static RPCString getRPCStringObj() {
	return (RPCString)stringPool.checkOut();
    }

    public static void releaseRPCStringObj(RPCString obj) {
	stringPool.checkIn(obj);
    }

    public static RPCIecBasicTypes getRPCIecBasicTypes() {
	return (RPCIecBasicTypes)typePool.checkOut();
    }

    public static void releaseRPCStringRetObj(RPCStringRet obj) {
	RpcStringRetPool.releaseRpcStringRetObj(obj);
    }

    public static void releaseRPCIecValue(RPCIecValue obj) {
	RpcIecValuePool.releaseIecValueObj(obj);
    }
}
