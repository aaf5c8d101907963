/*
 * Moves an int hdl and then a String name through the XDR interface, always in that order.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosDescLookUpHdl_in implements XDR {       
	public rpc_UosDescLookUpHdl_in () {
}
	public int hdl;
	public String name;
	/**
	 * No field tags are written, so only position tells hdl and name apart. read must keep this
	 * exact order.
	 */
	public void write(RPCOutputStream rpcOutputStream) throws RPCException, IOException{
		rpcOutputStream.writeInt(hdl);
		rpcOutputStream.writeString(name);
	}
	public void read(RPCInputStream rpcInputStream) throws RPCException, IOException{
		hdl = rpcInputStream.readInt();
		name = rpcInputStream.readString();
	}
}
