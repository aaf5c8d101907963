/*
 * Request with a single int handle, moved through the stream as one integer.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgLoggerGetFirst_in implements XDR {

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(this.hdl);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException {
		this.hdl = in.readInt();
	}
	
	/**
	 * Not validated; the value round-trips unchanged.
	 */
	public int hdl;
}
