/*
 * The value branch of RPCPdpTrigCond: an RPCSvId_1, then an RPCIecValue threshold, then a boolean,
 * in that order in both directions. var and threshold must be non-null before write, and read
 * replaces both with newly decoded objects before reading the boolean.
 */
package com.garravan.kemro.plc.network.rpc;

// RPCPdpTrigCondValue class
public class RPCPdpTrigCondValue implements com.garravan.jrpc.rpc.XDR {

	// --- Members ---
	public com.garravan.kemro.plc.network.rpc.RPCSvId_1 var;
	public com.garravan.kemro.plc.network.rpc.RPCIecValue threshold;
	public boolean overshoot;

	// --- Method write ---
	public void write(com.garravan.jrpc.rpc.RPCOutputStream output) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		var.write(output);
		threshold.write(output);
		output.writeBool(overshoot);
	}

	// --- Method read ---
	public void read(com.garravan.jrpc.rpc.RPCInputStream input) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		var = new com.garravan.kemro.plc.network.rpc.RPCSvId_1();
		var.read(input);
		threshold = new com.garravan.kemro.plc.network.rpc.RPCIecValue();
		threshold.read(input);
		overshoot = input.readBool();
	}

}
