/*
 * Lays out an int iter, then the fields of the nested rpc_TUosMsgData, then a boolean retVal; read
 * walks the same three steps, so msg must already exist when read runs.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetLast_out implements XDR {


	public int iter;
	public rpc_TUosMsgData msg = new  rpc_TUosMsgData(); 
	public boolean retVal;



	public rpc_UosMsgGetLast_out() {}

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
