package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Request with the name of the buffer, as an XDR string.
 */
public class rpc_UosMsgGetBufHdlByName_in implements XDR {
	public String name;

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeString(name);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		name = in.readString();
	}
}
