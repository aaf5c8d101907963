/*
 * Carries a single int retVal. write sends it to an RPCOutputStream, and read fills it from an
 * RPCInputStream, so both sides use one slot.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosDescLookUpHdl_out implements XDR {       
	public rpc_UosDescLookUpHdl_out () {
}
	public int retVal;
	public void write(RPCOutputStream rpcOutputStream) throws RPCException, IOException{
		rpcOutputStream.writeInt(retVal);
	}
	public void read(RPCInputStream rpcInputStream) throws RPCException, IOException{
		retVal = rpcInputStream.readInt();
	}
}
