/*
 * Carries an int size followed by a boolean retVal. write and read keep this order, since the
 * values are placed on the stream only by position, with no field names.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgBufferGetMaxSize_out implements XDR {       
	public rpc_UosMsgBufferGetMaxSize_out () {
}
	public int size;
	public boolean retVal;
	public void write(RPCOutputStream rpcOutputStream) throws RPCException, IOException{
		rpcOutputStream.writeInt(size);
		rpcOutputStream.writeBool(retVal);
	}
	public void read(RPCInputStream rpcInputStream) throws RPCException, IOException{
		size = rpcInputStream.readInt();
		retVal = rpcInputStream.readBool();
	}
}
