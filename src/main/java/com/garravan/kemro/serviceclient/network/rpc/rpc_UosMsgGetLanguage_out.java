/*
 * Encodes a String msgText and then a boolean retVal; read consumes the string first and the
 * boolean second, overwriting both fields with what the stream holds.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetLanguage_out implements XDR {


    public String msgText;
	public boolean retVal;



	public rpc_UosMsgGetLanguage_out() {}

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeString(msgText);
		out.writeBool(retVal);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		msgText = in.readString();
		retVal = in.readBool();
	}

}
