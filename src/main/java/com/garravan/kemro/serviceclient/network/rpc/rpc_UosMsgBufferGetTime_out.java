/*
 * Encodes a nested rpc_TUosMsgBufferIterTime time, then a nested rpc_TUosMsgElem msg, then a
 * boolean retVal. Each nested record is handled by its own write and read.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgBufferGetTime_out implements XDR {       
	public rpc_UosMsgBufferGetTime_out () {
}
	/**
	 * Both records start as new instances so read can fill them in place. retVal is read last,
	 * after all the bytes of the records.
	 */
	public rpc_TUosMsgBufferIterTime time = new rpc_TUosMsgBufferIterTime();
	public rpc_TUosMsgElem msg = new rpc_TUosMsgElem();
	public boolean retVal;
	public void write(RPCOutputStream rpcOutputStream) throws RPCException, IOException{
		time.write(rpcOutputStream);
		msg.write(rpcOutputStream);
		rpcOutputStream.writeBool(retVal);
	}
	public void read(RPCInputStream rpcInputStream) throws RPCException, IOException{
		time.read(rpcInputStream);
		msg.read(rpcInputStream);
		retVal = rpcInputStream.readBool();
	}
}
