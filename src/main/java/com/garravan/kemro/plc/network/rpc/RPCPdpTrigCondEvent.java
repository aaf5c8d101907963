/*
 * Wraps a single RPCSvId_1 as the event branch of RPCPdpTrigCond. write needs event set; read
 * replaces it with a newly decoded object.
 */
package com.garravan.kemro.plc.network.rpc;

// RPCPdpTrigCondEvent class
public class RPCPdpTrigCondEvent implements com.garravan.jrpc.rpc.XDR {

	// --- Members ---
	public com.garravan.kemro.plc.network.rpc.RPCSvId_1 event;

	// --- Method write ---
	public void write(com.garravan.jrpc.rpc.RPCOutputStream output) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		event.write(output);
	}

	// --- Method read ---
	public void read(com.garravan.jrpc.rpc.RPCInputStream input) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		event = new com.garravan.kemro.plc.network.rpc.RPCSvId_1();
		event.read(input);
	}

}
