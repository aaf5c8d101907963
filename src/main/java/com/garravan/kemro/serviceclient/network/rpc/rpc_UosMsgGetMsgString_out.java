/*
 * Carries a String buf and then a boolean retVal; read takes the string first and the boolean
 * second, and buf stays null until it is assigned or read.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetMsgString_out implements XDR {


    public String buf;
	public boolean retVal;



	public rpc_UosMsgGetMsgString_out() {}

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeString(buf);
		out.writeBool(retVal);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		buf = in.readString();
		retVal = in.readBool();
	}

}
