/*
 * Encodes an int hdl, a String name and a double val in that order. read mirrors this sequence,
 * using readDouble for the last field so that it matches writeDouble.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosDirWriteReal_in implements XDR {       
	public rpc_UosDirWriteReal_in () {
}
	public int hdl;
	public String name;
	public double val;
	public void write(RPCOutputStream rpcOutputStream) throws RPCException, IOException{
		rpcOutputStream.writeInt(hdl);
		rpcOutputStream.writeString(name);
		rpcOutputStream.writeDouble(val);
	}
	public void read(RPCInputStream rpcInputStream) throws RPCException, IOException{
		hdl = rpcInputStream.readInt();
		name = rpcInputStream.readString();
		val = rpcInputStream.readDouble();
	}
}
