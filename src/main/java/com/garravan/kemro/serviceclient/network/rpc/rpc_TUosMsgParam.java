/*
 * Couples a nested parameter-kind object with one int value. The kind's own encoding comes first,
 * then the value, and read follows that order exactly.
 */
package com.garravan.kemro.serviceclient.network.rpc;

public class rpc_TUosMsgParam implements com.garravan.jrpc.rpc.XDR {
	public rpc_TUosMsgParamKind mKind;
	public int mValue;

	public rpc_TUosMsgParam() {
		mKind = new rpc_TUosMsgParamKind();
	}

	public void write(com.garravan.jrpc.rpc.RPCOutputStream out) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		mKind.write(out);
		out.writeInt(this.mValue);
	}

	public void read(com.garravan.jrpc.rpc.RPCInputStream in) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		mKind.read(in);
		this.mValue = in.readInt();
	}
}
