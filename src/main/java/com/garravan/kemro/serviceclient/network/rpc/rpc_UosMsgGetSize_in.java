/*
 * Request holding one int handle, serialized as a single integer.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetSize_in implements XDR {

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(this.hdl);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException {
		this.hdl = in.readInt();
	}
	
	/**
	 * Sent as it stands; zero or negative values are not rejected here.
	 */
	public int hdl;
}
