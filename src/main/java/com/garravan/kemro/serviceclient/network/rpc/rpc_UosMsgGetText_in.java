/*
 * Request of three ints, compNr, nr and bufSize, written and read in that order.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetText_in implements XDR {

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(this.compNr);
		out.writeInt(this.nr);
		out.writeInt(this.bufSize);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException {
		this.compNr = in.readInt();
		this.nr = in.readInt();
		this.bufSize = in.readInt();
	}
	
	/**
	 * Declared together but serialized one by one; changing their order in write or read alone
	 * would shift every value by one slot.
	 */
	public int compNr, nr, bufSize;
}
