/*
 * Holds up to eight message parameters in parallel arrays of format strings, parameter objects and
 * value strings, plus a count. The record is serialized as the count followed by three fixed runs
 * of eight entries each: all formats, then all parameters, then all strings.
 */
package com.garravan.kemro.serviceclient.network.rpc;

public class rpc_TUosMsgParamList implements com.garravan.jrpc.rpc.XDR {
	public int mNrParams;
	public String[] mFormat;
	public rpc_TUosMsgParam[] mParam;
	public String[] mString;

	public rpc_TUosMsgParamList() {
		// Only mParam gets objects here, because read decodes into them; the two string arrays
		// start with null entries and are filled by read or by the caller.
		mFormat = new String[8];
		mParam = new rpc_TUosMsgParam[8];
		for (int i = 0; i < 8; i++)
			mParam[i] = new rpc_TUosMsgParam();
		mString = new String[8];
	}

	public void write(com.garravan.jrpc.rpc.RPCOutputStream out) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		// mNrParams is sent but never limits the loops, so all eight entries of each array go out
		// on every write.
		out.writeInt(this.mNrParams);
		for (int i = 0; i < 8; i++)
			out.writeString(this.mFormat[i]);
		for (int i = 0; i < 8; i++)
			this.mParam[i].write(out);
		for (int i = 0; i < 8; i++)
			out.writeString(this.mString[i]);
	}

	public void read(com.garravan.jrpc.rpc.RPCInputStream in) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		this.mNrParams = in.readInt();
		for (int i = 0; i < 8; i++)
			this.mFormat[i] = in.readString();
		for (int i = 0; i < 8; i++)
			this.mParam[i].read(in);
		for (int i = 0; i < 8; i++)
			this.mString[i] = in.readString();
	}
}
