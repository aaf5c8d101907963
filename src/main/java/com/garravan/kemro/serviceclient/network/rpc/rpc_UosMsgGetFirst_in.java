/*
 * Writes iter and then hdl as two ints and reads them back in that order; changing the order in
 * only one of the two methods would swap the values on the other side.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetFirst_in implements XDR {


	public int iter;
	public int hdl;



	public rpc_UosMsgGetFirst_in() {}

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(iter);
		out.writeInt(hdl);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		iter = in.readInt();
		hdl = in.readInt();
	}

}
