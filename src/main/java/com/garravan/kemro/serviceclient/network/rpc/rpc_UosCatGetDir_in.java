/*
 * Wraps a single int, type, that is written and read as one int, so the encoding is exactly that
 * one value.
 */
package com.garravan.kemro.serviceclient.network.rpc;

public class rpc_UosCatGetDir_in implements com.garravan.jrpc.rpc.XDR {
	public int type;

	public rpc_UosCatGetDir_in() {
	}

	public void write(com.garravan.jrpc.rpc.RPCOutputStream out) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		out.writeInt(this.type);
	}

	public void read(com.garravan.jrpc.rpc.RPCInputStream in) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		this.type = in.readInt();
	}
}
