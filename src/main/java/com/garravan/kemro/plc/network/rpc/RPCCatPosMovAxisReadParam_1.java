/*
 * Carries a request of four ints (cpu, pos, index, subIndex) through the RPC streams. The fields
 * have no tags on the wire, so read must decode them in exactly the order write encodes them.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatPosMovAxisReadParam_1 implements XDR {
	public int cpu;
	public int pos;
	public int index;
	public int subIndex;
	
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeInt(cpu);
		stream.writeInt(pos);
		stream.writeInt(index);
		stream.writeInt(subIndex);
	}
	public void read(RPCInputStream stream) throws RPCException, IOException {
		cpu = stream.readInt();
		pos = stream.readInt();
		index = stream.readInt();
		subIndex = stream.readInt();
	}
}
