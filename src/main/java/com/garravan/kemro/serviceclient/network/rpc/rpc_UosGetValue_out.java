/*
 * Carries a byte array val followed by an int retVal. val goes through writeBytes and readBytes,
 * and retVal follows it on the stream.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosGetValue_out implements XDR {       
	public rpc_UosGetValue_out () {
}
	/**
	 * No array is allocated here. val stays null until read assigns it or a caller sets it.
	 */
	public byte val[];
	public int val_count;
	public int retVal;
	public void write(RPCOutputStream rpcOutputStream) throws RPCException, IOException{
		rpcOutputStream.writeBytes(val);
		rpcOutputStream.writeInt(retVal);
	}
	public void read(RPCInputStream rpcInputStream) throws RPCException, IOException{
		val = rpcInputStream.readBytes();
		retVal = rpcInputStream.readInt();
	}
}
