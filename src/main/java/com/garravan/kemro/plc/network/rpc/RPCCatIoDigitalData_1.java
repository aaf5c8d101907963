/*
 * Holds the state of one digital point as four ints, value, forceValue, forceAction and
 * errorState, written and read in that order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCCatIoDigitalData_1 implements XDR { 

	public int value;
	public int forceValue;
	public int forceAction;
	public int errorState;

	public void write(RPCOutputStream os) throws RPCException,java.io.IOException {
		os.writeInt(value);
		os.writeInt(forceValue);
		os.writeInt(forceAction);
		os.writeInt(errorState);

	}
	
	/**
	 * read overwrites all four fields, so one instance can be reused for each reply.
	 */
	public void read(RPCInputStream is) throws RPCException,java.io.IOException {
		value = is.readInt();
		forceValue = is.readInt();
		forceAction = is.readInt();
		errorState = is.readInt();

	}
}
