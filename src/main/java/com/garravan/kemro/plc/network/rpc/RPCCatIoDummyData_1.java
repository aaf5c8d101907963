/*
 * Sends and receives a single int, dummy, with write and read each handling exactly that one value
 * and no other data.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCCatIoDummyData_1 implements XDR { 

	public int dummy;

	public void write(RPCOutputStream os) throws RPCException,java.io.IOException {
		os.writeInt(dummy);
	}
	
	public void read(RPCInputStream is) throws RPCException,java.io.IOException {
		dummy = is.readInt();
	}
}
