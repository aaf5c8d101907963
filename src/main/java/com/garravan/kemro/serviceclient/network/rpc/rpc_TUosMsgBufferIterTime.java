/*
 * Pairs a 64-bit time with an int count, encoded as a hyper followed by an int. read must take
 * them back in that order.
 */
package com.garravan.kemro.serviceclient.network.rpc;

public class rpc_TUosMsgBufferIterTime implements com.garravan.jrpc.rpc.XDR {
	public long mTime;
	public int mCnt;

	public rpc_TUosMsgBufferIterTime() {
	}

	public void write(com.garravan.jrpc.rpc.RPCOutputStream out) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		out.writeHyper(this.mTime);
		out.writeInt(this.mCnt);
	}

	/**
	 * mTime is filled by readHyper, which yields a long, so the full 64-bit value is kept.
	 */
	public void read(com.garravan.jrpc.rpc.RPCInputStream in) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		this.mTime = in.readHyper();
		this.mCnt = in.readInt();
	}
}
