/*
 * Holds one int result, retVal, which write puts on an RPCOutputStream and read takes from an
 * RPCInputStream. Until read runs or a caller assigns it, the field keeps Java's default of 0.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosDescGetType_out implements XDR {       
	public rpc_UosDescGetType_out () {
}
	public int retVal;
	public void write(RPCOutputStream rpcOutputStream) throws RPCException, IOException{
		rpcOutputStream.writeInt(retVal);
	}
	public void read(RPCInputStream rpcInputStream) throws RPCException, IOException{
		retVal = rpcInputStream.readInt();
	}
}
