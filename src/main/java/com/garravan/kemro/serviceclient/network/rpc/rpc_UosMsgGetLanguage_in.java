/*
 * Sends a String msgText followed by an int bufSize, and read restores them in that order; msgText
 * has no initial value, so it stays null until it is assigned or read.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetLanguage_in implements XDR {


    public String msgText;
	public int bufSize;



	public rpc_UosMsgGetLanguage_in() {}

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeString(msgText);
		out.writeInt(bufSize);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		msgText = in.readString();
		bufSize = in.readInt();
	}

}
