/*
 * Leaves its whole encoding to one nested rpc_TUosMsgClass, so the bytes on the stream are exactly
 * what that type writes.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetBufferHdl_in implements XDR {


	/**
	 * Must be non-null before read, which fills it in place.
	 */
	public rpc_TUosMsgClass classId = new  rpc_TUosMsgClass(); 



	public rpc_UosMsgGetBufferHdl_in() {}

	public void write(RPCOutputStream out) throws RPCException, IOException {
		classId.write(out);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		classId.read(in);
	}

}
