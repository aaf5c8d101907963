/*
 * Carries a String str followed by a boolean retVal. write and read keep this order so that the
 * string is decoded before the flag that follows it.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosDirReadString_out implements XDR {       
	public rpc_UosDirReadString_out () {
}
	public String str;
	public boolean retVal;
	public void write(RPCOutputStream rpcOutputStream) throws RPCException, IOException{
		rpcOutputStream.writeString(str);
		rpcOutputStream.writeBool(retVal);
	}
	public void read(RPCInputStream rpcInputStream) throws RPCException, IOException{
		str = rpcInputStream.readString();
		retVal = rpcInputStream.readBool();
	}
}
