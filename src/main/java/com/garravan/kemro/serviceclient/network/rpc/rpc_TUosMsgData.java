/*
 * Describes one message record as six scalar header fields followed by an embedded identifier and
 * an embedded parameter block. Each nested object writes and reads itself into the same stream at
 * that point, so the whole record forms one continuous sequence.
 */
package com.garravan.kemro.serviceclient.network.rpc;

public class rpc_TUosMsgData implements com.garravan.jrpc.rpc.XDR {
	public int mCrc;
	public int mIdx;
	public long mTime;
	public int mState;
	public int mCpuId;
	public int mReserved;
	public rpc_TUosMsgIdent mNr;
	public rpc_TUosMsgParams mParamList;

	public rpc_TUosMsgData() {
		// Both nested objects are created here because write and read call straight into them and
		// never allocate their own.
		mNr = new rpc_TUosMsgIdent();
		mParamList = new rpc_TUosMsgParams();
	}

	public void write(com.garravan.jrpc.rpc.RPCOutputStream out) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		out.writeInt(this.mCrc);
		out.writeInt(this.mIdx);
		// mTime is the only 64-bit header field and sits as a hyper between the two leading ints
		// and the three trailing ones.
		out.writeHyper(this.mTime);
		out.writeInt(this.mState);
		out.writeInt(this.mCpuId);
		out.writeInt(this.mReserved);
		mNr.write(out);
		mParamList.write(out);
	}

	public void read(com.garravan.jrpc.rpc.RPCInputStream in) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		this.mCrc = in.readInt();
		this.mIdx = in.readInt();
		this.mTime = in.readHyper();
		this.mState = in.readInt();
		this.mCpuId = in.readInt();
		this.mReserved = in.readInt();
		mNr.read(in);
		mParamList.read(in);
	}
}
