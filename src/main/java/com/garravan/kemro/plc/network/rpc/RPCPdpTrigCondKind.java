/*
 * Carries the int tag that RPCPdpTrigCond switches on. The three constants are its case labels,
 * and both methods pass any int through unchecked. A value outside 1 to 3 selects no branch in
 * RPCPdpTrigCond.
 */
package com.garravan.kemro.plc.network.rpc;

// RPCPdpTrigCondKind class
public class RPCPdpTrigCondKind implements com.garravan.jrpc.rpc.XDR {

	// --- Members ---
	public static final int PD_TRIG_COND_VALUE = 1;
	public static final int PD_TRIG_COND_EVENT = 2;
	public static final int PD_TRIG_COND_ALARM = 3;
	public int value;

	// --- Method write ---
	public void write(com.garravan.jrpc.rpc.RPCOutputStream output) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		output.writeInt(value);
	}

	// --- Method read ---
	public void read(com.garravan.jrpc.rpc.RPCInputStream input) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		value = input.readInt();
	}

}
