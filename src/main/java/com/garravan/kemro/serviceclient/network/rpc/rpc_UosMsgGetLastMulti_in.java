/*
 * Carries one int, hdl: write puts it on the stream and read sets hdl from the next int, with
 * nothing else in the encoding.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetLastMulti_in implements XDR {


	public int hdl;



	public rpc_UosMsgGetLastMulti_in() {}

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(hdl);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		hdl = in.readInt();
	}

}
