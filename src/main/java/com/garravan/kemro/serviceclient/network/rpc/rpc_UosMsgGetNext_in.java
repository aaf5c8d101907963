/*
 * Writes two ints, iter then hdl, and read reads them back in the same order, so both ends see
 * each value in the same position.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetNext_in implements XDR {


	public int iter;
	public int hdl;



	public rpc_UosMsgGetNext_in() {}

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(iter);
		out.writeInt(hdl);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		iter = in.readInt();
		hdl = in.readInt();
	}

}
