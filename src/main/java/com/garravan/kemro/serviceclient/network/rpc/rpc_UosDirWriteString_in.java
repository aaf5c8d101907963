/*
 * Encodes an int hdl followed by two Strings, name and str. Because both strings use the same
 * encoding, only their order keeps name and str from swapping when read decodes them.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosDirWriteString_in implements XDR {       
	public rpc_UosDirWriteString_in () {
}
	public int hdl;
	public String name;
	public String str;
	public void write(RPCOutputStream rpcOutputStream) throws RPCException, IOException{
		rpcOutputStream.writeInt(hdl);
		rpcOutputStream.writeString(name);
		rpcOutputStream.writeString(str);
	}
	public void read(RPCInputStream rpcInputStream) throws RPCException, IOException{
		hdl = rpcInputStream.readInt();
		name = rpcInputStream.readString();
		str = rpcInputStream.readString();
	}
}
