/*
 * Describes a variable node as an int handle, a name string, an int type and an int size. write
 * sends them in that order and read restores them in that order.
 */
package com.garravan.kemro.serviceclient.network.rpc;

public class rpc_TUosVarNodeInfo implements com.garravan.jrpc.rpc.XDR {
	public int hdl;
	public String name;
	public int type;
	public int size;

	public rpc_TUosVarNodeInfo() {
	}

	public void write(com.garravan.jrpc.rpc.RPCOutputStream out) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		out.writeInt(this.hdl);
		out.writeString(this.name);
		out.writeInt(this.type);
		out.writeInt(this.size);
	}

	public void read(com.garravan.jrpc.rpc.RPCInputStream in) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		this.hdl = in.readInt();
		this.name = in.readString();
		this.type = in.readInt();
		this.size = in.readInt();
	}
}
