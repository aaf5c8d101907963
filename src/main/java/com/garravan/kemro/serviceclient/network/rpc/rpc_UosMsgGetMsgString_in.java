/*
 * Sends the nested rpc_TUosMsgData in msgData followed by an int bufSize; read decodes into the
 * already allocated msgData first and then reads bufSize, matching the write order.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetMsgString_in implements XDR {


	public rpc_TUosMsgData msgData = new  rpc_TUosMsgData(); 
	public int bufSize;



	public rpc_UosMsgGetMsgString_in() {}

	public void write(RPCOutputStream out) throws RPCException, IOException {
		msgData.write(out);
		out.writeInt(bufSize);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		msgData.read(in);
		bufSize = in.readInt();
	}

}
