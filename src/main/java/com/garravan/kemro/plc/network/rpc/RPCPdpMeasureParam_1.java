/*
 * Carries the parameters of a trigger measurement as three ints followed by a trigger condition,
 * and is sent by setPdpTriggerMeasure_1. write and read handle the fields in the same order, and
 * both orders must match. trigger must be non-null before write; read always replaces trigger with
 * a newly decoded RPCPdpTrigCond.
 */
package com.garravan.kemro.plc.network.rpc;

// RPCPdpMeasureParam class
public class RPCPdpMeasureParam_1 implements com.garravan.jrpc.rpc.XDR {

	// --- Members ---
	public int profile;
	public int tInterval;
	public int tPostTrigger;
	public com.garravan.kemro.plc.network.rpc.RPCPdpTrigCond trigger;

	// --- Method write ---
	public void write(com.garravan.jrpc.rpc.RPCOutputStream output) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		output.writeInt(profile);
		output.writeInt(tInterval);
		output.writeInt(tPostTrigger);
		trigger.write(output);
	}

	// --- Method read ---
	public void read(com.garravan.jrpc.rpc.RPCInputStream input) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		profile = input.readInt();
		tInterval = input.readInt();
		tPostTrigger = input.readInt();
		trigger = new com.garravan.kemro.plc.network.rpc.RPCPdpTrigCond();
		trigger.read(input);
	}

}
