/*
 * Describes a trace node as two int handles, a name and a validity flag. write and read handle
 * them in the order nodeHdl, name, hdl, isValidHdl.
 */
package com.garravan.kemro.serviceclient.network.rpc;

public class rpc_TUosTraceNodeInfo implements com.garravan.jrpc.rpc.XDR {
	public int nodeHdl;
	public String name;
	public int hdl;
	public boolean isValidHdl;

	public rpc_TUosTraceNodeInfo() {
	}

	public void write(com.garravan.jrpc.rpc.RPCOutputStream out) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		out.writeInt(this.nodeHdl);
		out.writeString(this.name);
		out.writeInt(this.hdl);
		// The flag goes last through writeBool, so read must call readBool at the same position.
		out.writeBool(this.isValidHdl);
	}

	public void read(com.garravan.jrpc.rpc.RPCInputStream in) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		this.nodeHdl = in.readInt();
		this.name = in.readString();
		this.hdl = in.readInt();
		this.isValidHdl = in.readBool();
	}
}
