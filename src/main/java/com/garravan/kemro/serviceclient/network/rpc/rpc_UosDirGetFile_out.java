/*
 * Carries two ints, file and line, followed by a boolean retVal, through the XDR interface.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosDirGetFile_out implements XDR {       
	public rpc_UosDirGetFile_out (){
	
}
	public int file;
	public int line;
	public boolean retVal;
	/**
	 * The order file, line, retVal must match read exactly. The values go out one after another
	 * with no names between them, so a swap would mix up file and line without any error.
	 */
	public void write(RPCOutputStream rpcOutputStream) throws RPCException, IOException{
	rpcOutputStream.writeInt(file);
		rpcOutputStream.writeInt(line);
		rpcOutputStream.writeBool(retVal);
	}
	public void read(RPCInputStream rpcInputStream) throws RPCException, IOException{
		file = rpcInputStream.readInt();
		line = rpcInputStream.readInt();
		retVal = rpcInputStream.readBool();
	}
}
