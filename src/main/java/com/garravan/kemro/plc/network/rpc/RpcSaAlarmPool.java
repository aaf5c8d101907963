package com.garravan.kemro.plc.network.rpc;

import com.garravan.util.ObjectPool;

/**
 * Pool of the alarm records read from the alarm and info log server.
 */
public class RpcSaAlarmPool extends ObjectPool {

    /**
     * One pool shared by all callers through the static methods.
     */
    private static RpcSaAlarmPool pool = new RpcSaAlarmPool();

    private RpcSaAlarmPool() {
	super(500);
    }

    protected Object create() {
	return new RPCSaAlarm_1();
    }

    /**
     * Returns an object from the pool; its fields still hold the values of its last use.
     */
    public static RPCSaAlarm_1 getRpcSaAlarmObj() {
	return (RPCSaAlarm_1)pool.checkOut();
    }

    /**
     * Gives the object back; the caller must not use it afterwards.
     */
    public static void releaseRpcSaAlarmObj(RPCSaAlarm_1 obj) {
	pool.checkIn(obj);
    }
}
