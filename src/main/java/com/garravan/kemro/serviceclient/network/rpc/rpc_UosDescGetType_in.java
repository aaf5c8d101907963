/*
 * Sends and receives one int, hdl, through the XDR interface. write puts it on an RPCOutputStream,
 * and read sets it from an RPCInputStream, so reading what was written gives back the same value.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosDescGetType_in implements XDR {       
	public rpc_UosDescGetType_in () {
}
	public int hdl;
	public void write(RPCOutputStream rpcOutputStream) throws RPCException, IOException{
		rpcOutputStream.writeInt(hdl);
	}
	public void read(RPCInputStream rpcInputStream) throws RPCException, IOException{
		hdl = rpcInputStream.readInt();
	}
}
