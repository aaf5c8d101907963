/*
 * Places a nested rpc_TUosDirInfo record ahead of the int retVal. The record's encoding is left to
 * its own write and read.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosDirGet_out implements XDR {       
	public rpc_UosDirGet_out () {
}
	/**
	 * info is created up front so read can fill it in place. If it were set to null, both write
	 * and read would throw a NullPointerException.
	 */
	public rpc_TUosDirInfo info = new rpc_TUosDirInfo();
	public int retVal;
	public void write(RPCOutputStream rpcOutputStream) throws RPCException, IOException{
		info.write(rpcOutputStream);
		rpcOutputStream.writeInt(retVal);
	}
	public void read(RPCInputStream rpcInputStream) throws RPCException, IOException{
		info.read(rpcInputStream);
		retVal = rpcInputStream.readInt();
	}
}
