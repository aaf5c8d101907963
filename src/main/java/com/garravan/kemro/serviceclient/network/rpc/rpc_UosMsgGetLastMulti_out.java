/*
 * Writes the nested rpc_TUosMsgData in msg and then a boolean retVal; read decodes into msg in
 * place before reading the boolean, which keeps both directions in step.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetLastMulti_out implements XDR {


	public rpc_TUosMsgData msg = new  rpc_TUosMsgData(); 
	public boolean retVal;



	public rpc_UosMsgGetLastMulti_out() {}

	public void write(RPCOutputStream out) throws RPCException, IOException {
		msg.write(out);
		out.writeBool(retVal);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		msg.read(in);
		retVal = in.readBool();
	}

}
