/*
 * Encodes an int hdl, a String name and an int val in that order. read must mirror it, or hdl and
 * val, which are both ints, could be swapped without any error.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosDirWriteInt_in implements XDR {       
	public rpc_UosDirWriteInt_in () {
}
	public int hdl;
	public String name;
	public int val;
	public void write(RPCOutputStream rpcOutputStream) throws RPCException, IOException{
		rpcOutputStream.writeInt(hdl);
		rpcOutputStream.writeString(name);
		rpcOutputStream.writeInt(val);
	}
	public void read(RPCInputStream rpcInputStream) throws RPCException, IOException{
		hdl = rpcInputStream.readInt();
		name = rpcInputStream.readString();
		val = rpcInputStream.readInt();
	}
}
