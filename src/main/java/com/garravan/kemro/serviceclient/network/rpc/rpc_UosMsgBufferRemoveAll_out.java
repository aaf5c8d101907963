/*
 * Carries an int cnt followed by a boolean retVal. write and read keep this order, because the
 * stream holds the two values only by position, with no field names.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgBufferRemoveAll_out implements XDR {       
	public rpc_UosMsgBufferRemoveAll_out () {
}
	public int cnt;
	public boolean retVal;
	public void write(RPCOutputStream rpcOutputStream) throws RPCException, IOException{
		rpcOutputStream.writeInt(cnt);
		rpcOutputStream.writeBool(retVal);
	}
	public void read(RPCInputStream rpcInputStream) throws RPCException, IOException{
		cnt = rpcInputStream.readInt();
		retVal = rpcInputStream.readBool();
	}
}
