/*
 * Reply holding a fixed block of eight ints followed by an int result code. write and read both
 * loop exactly eight times, so valOut must have at least eight elements.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosSetValue_out implements XDR {

	public void write(RPCOutputStream out) throws RPCException, IOException {
		for (int for_i = 0; for_i < 8; for_i++) {
			out.writeInt(this.valOut[for_i]);
		}
		out.writeInt(this.retVal);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException {
		for (int for_i = 0; for_i < 8; for_i++) {
			this.valOut[for_i] = in.readInt();
		}
		this.retVal = in.readInt();
	}
	
	/**
	 * Replacing this with a shorter array makes the loops throw ArrayIndexOutOfBoundsException;
	 * any elements beyond index 7 are ignored.
	 */
	public int[] valOut = new int[8];
	
	public int retVal;
}
