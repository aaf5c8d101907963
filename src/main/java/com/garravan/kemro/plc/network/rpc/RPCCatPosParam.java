/*
 * Encodes a request of two ints, cpu then pos. Swapping the order in only one of write or read
 * would make every decoded value land in the wrong field.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatPosParam implements XDR {
	public int cpu;
	public int pos;
	
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeInt(cpu);
		stream.writeInt(pos);
	}

	public void read(RPCInputStream stream) throws RPCException, IOException {
		cpu = stream.readInt();
		pos = stream.readInt();
	}
}
