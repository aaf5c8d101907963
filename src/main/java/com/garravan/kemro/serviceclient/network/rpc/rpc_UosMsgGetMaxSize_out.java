/*
 * Transfers an int maxCnt followed by a boolean retVal, and read takes them back in that order, so
 * the int always comes before the boolean on the stream.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetMaxSize_out implements XDR {


	public int maxCnt;
	public boolean retVal;



	public rpc_UosMsgGetMaxSize_out() {}

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(maxCnt);
		out.writeBool(retVal);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		maxCnt = in.readInt();
		retVal = in.readBool();
	}

}
