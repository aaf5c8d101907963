/*
 * Encodes only hdl as an int; write sends its current value and read assigns hdl from the next int
 * on the stream.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetMaxSize_in implements XDR {


	public int hdl;



	public rpc_UosMsgGetMaxSize_in() {}

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(hdl);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		hdl = in.readInt();
	}

}
