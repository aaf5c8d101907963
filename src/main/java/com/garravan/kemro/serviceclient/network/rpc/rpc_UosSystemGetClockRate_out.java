/*
 * Reply carrying a single int result, serialized as one integer.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosSystemGetClockRate_out implements XDR {

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(this.retVal);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException {
		this.retVal = in.readInt();
	}

	/**
	 * Unlike the boolean flags in other replies, this result is an int, so it is moved with
	 * writeInt and readInt.
	 */
	public int retVal;
}
