/*
 * Writes an int hdl, then a nested rpc_TUosMsgBufferIterTime time, then a nested
 * rpc_TUosMsgBufferGetParam param. Each nested record encodes itself.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgBufferGetTime_in implements XDR {       
	public rpc_UosMsgBufferGetTime_in () {
}
	public int hdl;
	/**
	 * time and param are created up front so read can fill them in place. The order hdl, time,
	 * param must match in both write and read.
	 */
	public rpc_TUosMsgBufferIterTime time = new rpc_TUosMsgBufferIterTime();
	public rpc_TUosMsgBufferGetParam param = new rpc_TUosMsgBufferGetParam();
	public void write(RPCOutputStream rpcOutputStream) throws RPCException, IOException{
		rpcOutputStream.writeInt(hdl);
		time.write(rpcOutputStream);
		param.write(rpcOutputStream);
	}
	public void read(RPCInputStream rpcInputStream) throws RPCException, IOException{
		hdl = rpcInputStream.readInt();
		time.read(rpcInputStream);
		param.read(rpcInputStream);
	}
}
