/*
 * Encodes an int hdl followed by a String name. read decodes them in the same order, because the
 * stream holds them only by position, with no field names between them.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosDirGet_in implements XDR {       
	public rpc_UosDirGet_in () {
}
	public int hdl;
	public String name;
	public void write(RPCOutputStream rpcOutputStream) throws RPCException, IOException{
		rpcOutputStream.writeInt(hdl);
		rpcOutputStream.writeString(name);
	}
	public void read(RPCInputStream rpcInputStream) throws RPCException, IOException{
		hdl = rpcInputStream.readInt();
		name = rpcInputStream.readString();
	}
}
