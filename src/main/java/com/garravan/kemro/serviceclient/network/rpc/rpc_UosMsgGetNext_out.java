/*
 * Encodes an int iter, the nested rpc_TUosMsgData held in msg, and a boolean retVal in that order;
 * read consumes the same sequence and decodes msg in place, so msg must be non-null.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetNext_out implements XDR {


	public int iter;
	public rpc_TUosMsgData msg = new  rpc_TUosMsgData(); 
	public boolean retVal;



	public rpc_UosMsgGetNext_out() {}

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
