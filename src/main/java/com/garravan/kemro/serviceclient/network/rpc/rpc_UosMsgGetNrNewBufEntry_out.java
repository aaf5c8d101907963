/*
 * Carries a reply with an int count and a boolean result flag, encoded and decoded as an XDR
 * structure.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetNrNewBufEntry_out implements XDR {

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(this.cnt);
		out.writeBool(this.retVal);
	}
	
	/**
	 * Reads the fields in the exact order write emits them; swapping the two calls would misparse
	 * the peer's reply.
	 */
	public void read(RPCInputStream in) throws RPCException, IOException {
		this.cnt = in.readInt();
		this.retVal = in.readBool();
	}
	
	public int cnt;
	public boolean retVal;
}
