/*
 * Serializes an int iter, then the nested rpc_TUosMsgData in msg, then a boolean retVal, and read
 * consumes the same three items in order.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetFirst_out implements XDR {


	public int iter;
	/**
	 * Allocated up front so read can call into it directly; read never replaces this instance.
	 */
	public rpc_TUosMsgData msg = new  rpc_TUosMsgData(); 
	public boolean retVal;



	public rpc_UosMsgGetFirst_out() {}

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(iter);
		msg.write(out);
		out.writeBool(retVal);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		iter = in.readInt();
		msg.read(in);
		retVal = in.readBool();
	}

}
