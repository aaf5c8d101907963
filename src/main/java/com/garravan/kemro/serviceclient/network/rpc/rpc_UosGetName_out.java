/*
 * Carries a String buf followed by a boolean retVal. write and read handle them in that order, so
 * the string comes before the flag on the stream.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosGetName_out implements XDR {       
	public rpc_UosGetName_out () {
}
	public String buf;
	public boolean retVal;
	public void write(RPCOutputStream rpcOutputStream) throws RPCException, IOException{
		rpcOutputStream.writeString(buf);
		rpcOutputStream.writeBool(retVal);
	}
	public void read(RPCInputStream rpcInputStream) throws RPCException, IOException{
		buf = rpcInputStream.readString();
		retVal = rpcInputStream.readBool();
	}
}
