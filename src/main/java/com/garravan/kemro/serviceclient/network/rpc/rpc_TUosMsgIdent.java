/*
 * Identifies a message by a nested class object followed by three ints: component, message and
 * instance numbers. The class object writes itself first, so its encoding leads the record on the
 * wire.
 */
package com.garravan.kemro.serviceclient.network.rpc;

public class rpc_TUosMsgIdent implements com.garravan.jrpc.rpc.XDR {
	public rpc_TUosMsgClass mClassId;
	public int mCompNr;
	public int mMsgNr;
	public int mInstNr;

	public rpc_TUosMsgIdent() {
		// Only the class object needs allocating, because the three int fields default to 0.
		mClassId = new rpc_TUosMsgClass();
	}

	public void write(com.garravan.jrpc.rpc.RPCOutputStream out) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		mClassId.write(out);
		out.writeInt(this.mCompNr);
		out.writeInt(this.mMsgNr);
		out.writeInt(this.mInstNr);
	}

	public void read(com.garravan.jrpc.rpc.RPCInputStream in) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		mClassId.read(in);
		this.mCompNr = in.readInt();
		this.mMsgNr = in.readInt();
		this.mInstNr = in.readInt();
	}
}
