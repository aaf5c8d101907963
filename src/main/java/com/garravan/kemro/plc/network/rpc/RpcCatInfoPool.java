package com.garravan.kemro.plc.network.rpc;

import com.garravan.util.ObjectPool;

public class RpcCatInfoPool extends ObjectPool {

    /**
     * One pool shared by all callers through the static methods.
     */
    private static RpcCatInfoPool pool = new RpcCatInfoPool();

    /**
     * The ctor of the class.
     */
    private RpcCatInfoPool() {
	
	// Call the ctor of the super class
	super(500);
    }

    /**
     * The method is overwritten from the super class
     *
     * @return
     * 	the new created object
     */
    protected Object create() {

	// Create the object
	RPCCatInfo_1 obj = new RPCCatInfo_1();

	// return the new object
	return obj;
    }

    /**
     * Returns an object from the pool.
     *
     * @return
     * 	the object of the pool
     */
    public static RPCCatInfo_1 getRpcCatInfoObj() {
	// The cast holds because create only produces RPCCatInfo_1.
	return (RPCCatInfo_1)pool.checkOut();
    }

    /**
     * Release an object and give it back
     * to the pool
     * 
     * @param obj
     * 	the object to give back
     */
    public static void releaseRpcCatInfoObj(RPCCatInfo_1 obj) {
	// A later getRpcCatInfoObj may hand this object out again, so the caller must stop using it
	// after release.
	pool.checkIn(obj);
    }

    /**
     * Resets the pool
     */
    public static void resetPool() {
	pool.reset();
    }
}
