/*
 * Encodes an int hdl, a String name, an eight-element int array valIn and an int maxSize, in that
 * order.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosGetValue_in implements XDR {       
	public rpc_UosGetValue_in () {
}
	public int hdl;
	public String name;
	/**
	 * Both loops below assume length 8. A shorter array makes write and read throw
	 * ArrayIndexOutOfBoundsException, and any extra elements are neither sent nor read.
	 */
	public int valIn[] = new int[8];
	public int maxSize;
	public void write(RPCOutputStream rpcOutputStream) throws RPCException, IOException{
		rpcOutputStream.writeInt(hdl);
		rpcOutputStream.writeString(name);
		// Exactly eight ints go out with no length written first, so the reader must also loop
		// exactly eight times before it reads maxSize.
		for (int for_i = 0;for_i < 8;for_i ++) rpcOutputStream.writeInt(valIn[for_i]);
		rpcOutputStream.writeInt(maxSize);
	}
	public void read(RPCInputStream rpcInputStream) throws RPCException, IOException{
		hdl = rpcInputStream.readInt();
		name = rpcInputStream.readString();
		for (int for_l = 0;for_l < 8;for_l ++) valIn[for_l] = rpcInputStream.readInt();
		maxSize = rpcInputStream.readInt();
	}
}
