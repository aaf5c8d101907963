/*
 * Wraps a single int, retVal, that is sent and received as one int with nothing before or after
 * it.
 */
package com.garravan.kemro.serviceclient.network.rpc;

public class rpc_UosCatGetRoot_out implements com.garravan.jrpc.rpc.XDR {
	public int retVal;

	public rpc_UosCatGetRoot_out() {
	}

	public void write(com.garravan.jrpc.rpc.RPCOutputStream out) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		out.writeInt(this.retVal);
	}

	public void read(com.garravan.jrpc.rpc.RPCInputStream in) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		this.retVal = in.readInt();
	}
}
