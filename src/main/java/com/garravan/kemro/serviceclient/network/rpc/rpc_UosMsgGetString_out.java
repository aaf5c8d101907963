/*
 * Reply carrying a string buffer and a boolean result flag over the RPC stream.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetString_out implements XDR {

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeString(this.buf);
		out.writeBool(this.retVal);
	}
	
	/**
	 * buf is decoded before retVal; this order must match write and the peer's layout.
	 */
	public void read(RPCInputStream in) throws RPCException, IOException {
		this.buf = in.readString();
		this.retVal = in.readBool();
	}
	
	public String buf;
	public boolean retVal;
}
