/*
 * Encodes hdl and msgCnt as ints followed by retVal as a boolean, and read decodes them in the
 * same sequence, so a reply written by one side is parsed field for field by the other.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgCreateSnapShot_out implements XDR {


	public int hdl;
	public int msgCnt;
	public boolean retVal;



	public rpc_UosMsgCreateSnapShot_out() {}

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(hdl);
		out.writeInt(msgCnt);
		out.writeBool(retVal);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		hdl = in.readInt();
		msgCnt = in.readInt();
		retVal = in.readBool();
	}

}
