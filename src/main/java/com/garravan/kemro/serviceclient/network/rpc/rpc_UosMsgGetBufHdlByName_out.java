/*
 * Moves an int hdl followed by a boolean retVal through the RPC stream; read must take them in the
 * order write produced them, the int first and the boolean second.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetBufHdlByName_out implements XDR {


	public int hdl;
	public boolean retVal;



	public rpc_UosMsgGetBufHdlByName_out() {}

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(hdl);
		out.writeBool(retVal);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		hdl = in.readInt();
		retVal = in.readBool();
	}

}
