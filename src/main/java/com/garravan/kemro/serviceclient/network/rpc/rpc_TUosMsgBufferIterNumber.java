/*
 * Holds four int header values plus a fixed block of four parameter objects. Each parameter
 * encodes itself after the header: write sends the four ints and then the parameters, and read
 * decodes into the same objects in the same order.
 */
package com.garravan.kemro.serviceclient.network.rpc;

public class rpc_TUosMsgBufferIterNumber implements com.garravan.jrpc.rpc.XDR {
	public int mCompNr;
	public int mInstNr;
	public int mNr;
	public int mNrParams;
	public rpc_TUosMsgParam[] mParam;

	public rpc_TUosMsgBufferIterNumber() {
		// All four slots are filled up front because read decodes into the existing objects rather
		// than creating new ones, so an empty slot would fail on the first read.
		mParam = new rpc_TUosMsgParam[4];
		for (int i = 0; i < 4; i++)
			mParam[i] = new rpc_TUosMsgParam();
	}

	public void write(com.garravan.jrpc.rpc.RPCOutputStream out) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		out.writeInt(this.mCompNr);
		out.writeInt(this.mInstNr);
		out.writeInt(this.mNr);
		out.writeInt(this.mNrParams);
		// Exactly four parameters go out whatever mNrParams holds, so every record has the same
		// number of entries on the wire.
		for (int i = 0; i < 4; i++)
			this.mParam[i].write(out);
	}

	public void read(com.garravan.jrpc.rpc.RPCInputStream in) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		this.mCompNr = in.readInt();
		this.mInstNr = in.readInt();
		this.mNr = in.readInt();
		this.mNrParams = in.readInt();
		for (int i = 0; i < 4; i++)
			this.mParam[i].read(in);
	}
}
