/*
 * Carries three values in one record: an int handle, an int buffer size and a boolean flag. write
 * sends them in that order and read takes them back the same way.
 */
package com.garravan.kemro.serviceclient.network.rpc;

public class rpc_UosDescGetName_in implements com.garravan.jrpc.rpc.XDR {
	public int hdl;
	public int bufSize;
	public boolean abs;

	public rpc_UosDescGetName_in() {
	}

	public void write(com.garravan.jrpc.rpc.RPCOutputStream out) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		out.writeInt(this.hdl);
		out.writeInt(this.bufSize);
		// The flag follows the two ints and uses writeBool, which read matches with readBool at
		// the same position.
		out.writeBool(this.abs);
	}

	public void read(com.garravan.jrpc.rpc.RPCInputStream in) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		this.hdl = in.readInt();
		this.bufSize = in.readInt();
		this.abs = in.readBool();
	}
}
