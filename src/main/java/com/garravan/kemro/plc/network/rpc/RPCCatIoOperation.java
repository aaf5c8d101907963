/*
 * Wraps one int operation code, sent as a single value, with two named constants for its codes.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCCatIoOperation implements XDR { 
	
	public final static int CAT_IO_NOP = 0;
	public final static int CAT_IO_UNFORCE = 1;
	
	/**
	 * read stores whatever int arrives; nothing here limits value to CAT_IO_NOP or CAT_IO_UNFORCE.
	 */
	public int value;

	public void write(RPCOutputStream os) throws RPCException,java.io.IOException {
		os.writeInt(value);
	}
	
	public void read(RPCInputStream is) throws RPCException,java.io.IOException {
		value = is.readInt();
	}
}
