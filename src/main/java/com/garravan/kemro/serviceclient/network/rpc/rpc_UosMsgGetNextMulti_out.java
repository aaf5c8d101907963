/*
 * Serializes the nested rpc_TUosMsgData in msg ahead of a boolean retVal, and read decodes them in
 * that order into the existing msg instance and into retVal.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetNextMulti_out implements XDR {


	public rpc_TUosMsgData msg = new  rpc_TUosMsgData(); 
	public boolean retVal;



	public rpc_UosMsgGetNextMulti_out() {}

	public void write(RPCOutputStream out) throws RPCException, IOException {
		msg.write(out);
		out.writeBool(retVal);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		msg.read(in);
		retVal = in.readBool();
	}

}
