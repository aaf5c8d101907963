/*
 * Wraps a single int handle, hdl, that is sent and received as one int; the record has no other
 * content.
 */
package com.garravan.kemro.serviceclient.network.rpc;

public class rpc_UosDescGetDir_in implements com.garravan.jrpc.rpc.XDR {
	public int hdl;

	public rpc_UosDescGetDir_in() {
	}

	public void write(com.garravan.jrpc.rpc.RPCOutputStream out) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		out.writeInt(this.hdl);
	}

	public void read(com.garravan.jrpc.rpc.RPCInputStream in) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		this.hdl = in.readInt();
	}
}
