/*
 * Carries a double val followed by a boolean retVal. read must use readDouble and then readBool in
 * the same order that write used to emit them.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosDirReadReal_out implements XDR {       
	public rpc_UosDirReadReal_out () {
}
	public double val;
	public boolean retVal;
	public void write(RPCOutputStream rpcOutputStream) throws RPCException, IOException{
		rpcOutputStream.writeDouble(val);
		rpcOutputStream.writeBool(retVal);
	}
	public void read(RPCInputStream rpcInputStream) throws RPCException, IOException{
		val = rpcInputStream.readDouble();
		retVal = rpcInputStream.readBool();
	}
}
