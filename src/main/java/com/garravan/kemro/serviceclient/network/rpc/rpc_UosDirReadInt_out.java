/*
 * Carries an int val followed by a boolean retVal. write and read use the same order, because the
 * stream holds the two values only by their position.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosDirReadInt_out implements XDR {       
	public rpc_UosDirReadInt_out () {
}
	public int val;
	public boolean retVal;
	public void write(RPCOutputStream rpcOutputStream) throws RPCException, IOException{
		rpcOutputStream.writeInt(val);
		rpcOutputStream.writeBool(retVal);
	}
	public void read(RPCInputStream rpcInputStream) throws RPCException, IOException{
		val = rpcInputStream.readInt();
		retVal = rpcInputStream.readBool();
	}
}
