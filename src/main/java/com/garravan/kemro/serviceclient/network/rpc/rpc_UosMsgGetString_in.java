/*
 * Request built from a nested rpc_TUosMsgElem, an int buffer size and a string, encoded in that
 * order.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetString_in implements XDR {
	

	/**
	 * msg goes first, so its own encoding must finish before bufSize and msgText are written.
	 */
	public void write(RPCOutputStream out) throws RPCException, IOException {
		msg.write(out);
		out.writeInt(this.bufSize);
		out.writeString(this.msgText);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException {
		msg.read(in);
		this.bufSize = in.readInt();
		this.msgText = in.readString();
	}
	
	/**
	 * Instantiated up front because read and write both use it without a null check.
	 */
	public rpc_TUosMsgElem msg = new rpc_TUosMsgElem();
	public int bufSize;
	public String msgText;
}
