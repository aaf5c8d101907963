/*
 * Writes an int hdl followed by two nested records, nr and param. Each record encodes itself
 * through its own write and read, in that order.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgBufferGetNumber_in implements XDR {       
	public rpc_UosMsgBufferGetNumber_in () {
}
	public int hdl;
	/**
	 * nr and param are created up front so read can fill them in place. A null here would make
	 * both write and read throw a NullPointerException.
	 */
	public rpc_TUosMsgBufferIterNumber nr = new rpc_TUosMsgBufferIterNumber();
	public rpc_TUosMsgBufferGetParam param = new rpc_TUosMsgBufferGetParam();
	public void write(RPCOutputStream rpcOutputStream) throws RPCException, IOException{
		rpcOutputStream.writeInt(hdl);
		nr.write(rpcOutputStream);
		param.write(rpcOutputStream);
	}
	public void read(RPCInputStream rpcInputStream) throws RPCException, IOException{
		hdl = rpcInputStream.readInt();
		nr.read(rpcInputStream);
		param.read(rpcInputStream);
	}
}
