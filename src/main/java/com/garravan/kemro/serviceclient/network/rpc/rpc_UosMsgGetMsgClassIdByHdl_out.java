/*
 * Writes a nested rpc_TUosMsgClass and then a boolean retVal; read fills the existing classId
 * instance before taking the boolean, so classId must not be set to null before read.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetMsgClassIdByHdl_out implements XDR {


	public rpc_TUosMsgClass classId = new  rpc_TUosMsgClass(); 
	public boolean retVal;



	public rpc_UosMsgGetMsgClassIdByHdl_out() {}

	public void write(RPCOutputStream out) throws RPCException, IOException {
		classId.write(out);
		out.writeBool(retVal);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		classId.read(in);
		retVal = in.readBool();
	}

}
