/*
 * Describes a variable by nesting a node-info record and appending three ints: memHdl, offs and
 * addr. The nested record encodes itself first, so its fields lead the stream and read must decode
 * it before the ints.
 */
package com.garravan.kemro.serviceclient.network.rpc;

public class rpc_TUosVarInfo implements com.garravan.jrpc.rpc.XDR {
	public rpc_TUosVarNodeInfo node;
	public int memHdl;
	public int offs;
	public int addr;

	public rpc_TUosVarInfo() {
		// node is allocated here since write and read call into it directly and never replace it.
		node = new rpc_TUosVarNodeInfo();
	}

	public void write(com.garravan.jrpc.rpc.RPCOutputStream out) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		node.write(out);
		out.writeInt(this.memHdl);
		out.writeInt(this.offs);
		out.writeInt(this.addr);
	}

	public void read(com.garravan.jrpc.rpc.RPCInputStream in) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		node.read(in);
		this.memHdl = in.readInt();
		this.offs = in.readInt();
		this.addr = in.readInt();
	}
}
