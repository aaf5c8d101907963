/*
 * Encodes a single error entry as four ints, event, time, comp and error, in that fixed order; it
 * is the element type of the error buffer list, so read must keep the same order as write.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCCatIoDevErrorBuffer_1 implements XDR { 

	public int event;
	public int time;
	public int comp;
	public int error;

	public void write(RPCOutputStream os) throws RPCException,java.io.IOException {
		os.writeInt(event);
		os.writeInt(time);
		os.writeInt(comp);
		os.writeInt(error);

	}
	
	public void read(RPCInputStream is) throws RPCException,java.io.IOException {
		event = is.readInt();
		time = is.readInt();
		comp = is.readInt();
		error = is.readInt();

	}
}
