/*
 * Holds a single int, hdl, which write sends and read replaces with the next int from the stream.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetLast_in implements XDR {


	public int hdl;



	public rpc_UosMsgGetLast_in() {}

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(hdl);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		hdl = in.readInt();
	}

}
