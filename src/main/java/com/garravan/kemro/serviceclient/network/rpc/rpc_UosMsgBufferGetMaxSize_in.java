/*
 * Moves a single int, hdl, through the XDR interface. write sends it to an RPCOutputStream, and
 * read restores it from an RPCInputStream.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgBufferGetMaxSize_in implements XDR {       
	public rpc_UosMsgBufferGetMaxSize_in () {
}
	public int hdl;
	public void write(RPCOutputStream rpcOutputStream) throws RPCException, IOException{
		rpcOutputStream.writeInt(hdl);
	}
	public void read(RPCInputStream rpcInputStream) throws RPCException, IOException{
		hdl = rpcInputStream.readInt();
	}
}
