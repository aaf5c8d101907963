/*
 * Sends an int hdl, a String name and an int maxSize in that order. read takes them back in the
 * same sequence, since the stream stores them purely by position.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosDirReadString_in implements XDR {       
	public rpc_UosDirReadString_in () {
}
	public int hdl;
	public String name;
	public int maxSize;
	public void write(RPCOutputStream rpcOutputStream) throws RPCException, IOException{
		rpcOutputStream.writeInt(hdl);
		rpcOutputStream.writeString(name);
		rpcOutputStream.writeInt(maxSize);
	}
	public void read(RPCInputStream rpcInputStream) throws RPCException, IOException{
		hdl = rpcInputStream.readInt();
		name = rpcInputStream.readString();
		maxSize = rpcInputStream.readInt();
	}
}
