/*
 * Single-field message: write puts hdl on the stream as an int and read replaces hdl with the next
 * int read.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetFirstMulti_in implements XDR {


	public int hdl;



	public rpc_UosMsgGetFirstMulti_in() {}

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(hdl);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		hdl = in.readInt();
	}

}
