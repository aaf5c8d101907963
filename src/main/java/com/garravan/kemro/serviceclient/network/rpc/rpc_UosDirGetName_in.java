/*
 * Bundles hdl, name, bufSize and abs for transfer. write and read handle them in that same order
 * through RPCOutputStream and RPCInputStream.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosDirGetName_in implements XDR {       
	public rpc_UosDirGetName_in () {
}
	public int hdl;
	public String name;
	public int bufSize;
	public boolean abs;
	/**
	 * Every field is positional. Adding or moving a field here needs the same change in read, or
	 * each value after the change is decoded from the wrong place.
	 */
	public void write(RPCOutputStream rpcOutputStream) throws RPCException, IOException{
		rpcOutputStream.writeInt(hdl);
		rpcOutputStream.writeString(name);
		rpcOutputStream.writeInt(bufSize);
		rpcOutputStream.writeBool(abs);
	}
	public void read(RPCInputStream rpcInputStream) throws RPCException, IOException{
		hdl = rpcInputStream.readInt();
		name = rpcInputStream.readString();
		bufSize = rpcInputStream.readInt();
		abs = rpcInputStream.readBool();
	}
}
