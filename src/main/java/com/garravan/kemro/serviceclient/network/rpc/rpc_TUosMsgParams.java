/*
 * Holds up to eight parameters as a count plus four parallel arrays: format strings, tagged
 * values, value strings and memory strings. write sends the count and then four fixed runs of
 * eight entries each in that array order, and read restores them the same way into the existing
 * slots.
 */
package com.garravan.kemro.serviceclient.network.rpc;

public class rpc_TUosMsgParams implements com.garravan.jrpc.rpc.XDR {
	public int mNrParams;
	public String[] mFormat;
	public rpc_TUosMsgParamValue[] mParam;
	public String[] mString;
	public String[] mMemory;

	public rpc_TUosMsgParams() {
		mFormat = new String[8];
		// All eight value objects are allocated because read decodes into them, while the three
		// string arrays begin with null entries until they are filled.
		mParam = new rpc_TUosMsgParamValue[8];
		for (int i = 0; i < 8; i++)
			mParam[i] = new rpc_TUosMsgParamValue();
		mString = new String[8];
		mMemory = new String[8];
	}

	public void write(com.garravan.jrpc.rpc.RPCOutputStream out) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		// The count is sent as data only; every loop below always covers all eight slots whatever
		// mNrParams holds.
		out.writeInt(this.mNrParams);
		for (int i = 0; i < 8; i++)
			out.writeString(this.mFormat[i]);
		// Each value writes its own kind and then a payload of varying size, so this run's length
		// on the wire depends on the eight kinds.
		for (int i = 0; i < 8; i++)
			this.mParam[i].write(out);
		for (int i = 0; i < 8; i++)
			out.writeString(this.mString[i]);
		for (int i = 0; i < 8; i++)
			out.writeString(this.mMemory[i]);
	}

	public void read(com.garravan.jrpc.rpc.RPCInputStream in) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		this.mNrParams = in.readInt();
		for (int i = 0; i < 8; i++)
			this.mFormat[i] = in.readString();
		for (int i = 0; i < 8; i++)
			this.mParam[i].read(in);
		for (int i = 0; i < 8; i++)
			this.mString[i] = in.readString();
		for (int i = 0; i < 8; i++)
			this.mMemory[i] = in.readString();
	}
}
