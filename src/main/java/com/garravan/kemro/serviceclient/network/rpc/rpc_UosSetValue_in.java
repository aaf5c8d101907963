/*
 * Request with an int handle, a string name, a byte array and an int size, encoded in that order.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosSetValue_in implements XDR {

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(this.hdl);
		out.writeString(this.name);
		// The bytes sit between name and size, so on the reading side size is decoded only after
		// the whole array has been consumed.
		out.writeBytes(this.val);
		out.writeInt(this.size);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException{
		this.hdl = in.readInt();
		this.name = in.readString();
		this.val = in.readBytes();
		// The array returned by readBytes replaces whatever val held before.
		this.size = in.readInt();
	}
	
	public int hdl;
	public String name;
	public byte[] val;
	public int val_count;
	public int size;
}
