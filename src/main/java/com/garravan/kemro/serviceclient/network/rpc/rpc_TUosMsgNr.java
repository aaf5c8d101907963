/*
 * Numbers a message by a nested kind object followed by component, instance and message numbers.
 * The kind writes itself first, so it leads the record and read must decode it before the three
 * ints.
 */
package com.garravan.kemro.serviceclient.network.rpc;

public class rpc_TUosMsgNr implements com.garravan.jrpc.rpc.XDR {
	public rpc_TUosMsgKind mKind;
	public int mCompNr;
	public int mInstNr;
	public int mNr;

	public rpc_TUosMsgNr() {
		// The kind object is allocated here because write and read call straight into it.
		mKind = new rpc_TUosMsgKind();
	}

	public void write(com.garravan.jrpc.rpc.RPCOutputStream out) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		mKind.write(out);
		out.writeInt(this.mCompNr);
		out.writeInt(this.mInstNr);
		out.writeInt(this.mNr);
	}

	public void read(com.garravan.jrpc.rpc.RPCInputStream in) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		mKind.read(in);
		this.mCompNr = in.readInt();
		this.mInstNr = in.readInt();
		this.mNr = in.readInt();
	}
}
