/*
 * Pairs a 64-bit time with an int index, sent as a hyper followed by an int. read restores them in
 * that order into the same object.
 */
package com.garravan.kemro.serviceclient.network.rpc;

public class rpc_TUosMsgLoggerIter implements com.garravan.jrpc.rpc.XDR {
	public long mTime;
	public int mIndex;

	public rpc_TUosMsgLoggerIter() {
	}

	public void write(com.garravan.jrpc.rpc.RPCOutputStream out) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		out.writeHyper(this.mTime);
		out.writeInt(this.mIndex);
	}

	public void read(com.garravan.jrpc.rpc.RPCInputStream in) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		this.mTime = in.readHyper();
		this.mIndex = in.readInt();
	}
}
