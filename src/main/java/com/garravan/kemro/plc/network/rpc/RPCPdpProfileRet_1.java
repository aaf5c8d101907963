/*
 * Holds the reply of getPdpProfile_1: an RPCPdResult followed by an RPCPdpProfile_1, in that order
 * on the stream. read creates new objects for both fields. write needs both fields set and calls
 * each one's write method in turn.
 */
package com.garravan.kemro.plc.network.rpc;

// RPCPdpProfileRet class
public class RPCPdpProfileRet_1 implements com.garravan.jrpc.rpc.XDR {

	// --- Members ---
	public com.garravan.kemro.plc.network.rpc.RPCPdResult result;
	public com.garravan.kemro.plc.network.rpc.RPCPdpProfile_1 prefs;

	// --- Method write ---
	public void write(com.garravan.jrpc.rpc.RPCOutputStream output) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		result.write(output);
		prefs.write(output);
	}

	// --- Method read ---
	public void read(com.garravan.jrpc.rpc.RPCInputStream input) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		result = new com.garravan.kemro.plc.network.rpc.RPCPdResult();
		result.read(input);
		prefs = new com.garravan.kemro.plc.network.rpc.RPCPdpProfile_1();
		prefs.read(input);
	}

}
