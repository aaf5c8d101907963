/*
 * Carries one directory entry as six values and moves it across the RPC stream. write emits hdl,
 * name, type, dataHdl, dataSize and nrNodes in that order, and read consumes them in the same
 * order.
 */
package com.garravan.kemro.serviceclient.network.rpc;

public class rpc_TUosDirInfo implements com.garravan.jrpc.rpc.XDR {
	public int hdl;
	public String name;
	public int type;
	public int dataHdl;
	public int dataSize;
	public int nrNodes;

	public rpc_TUosDirInfo() {
	}

	public void write(com.garravan.jrpc.rpc.RPCOutputStream out) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		out.writeInt(this.hdl);
		out.writeString(this.name);
		out.writeInt(this.type);
		out.writeInt(this.dataHdl);
		out.writeInt(this.dataSize);
		out.writeInt(this.nrNodes);
	}

	/**
	 * Each field is overwritten in place. Reordering a single line here without changing write
	 * shifts every later value by one slot.
	 */
	public void read(com.garravan.jrpc.rpc.RPCInputStream in) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		this.hdl = in.readInt();
		this.name = in.readString();
		this.type = in.readInt();
		this.dataHdl = in.readInt();
		this.dataSize = in.readInt();
		this.nrNodes = in.readInt();
	}
}
