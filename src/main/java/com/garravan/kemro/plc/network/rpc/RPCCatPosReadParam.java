/*
 * Encodes a request of three ints: cpu, pos and variant. Write and read keep that fixed order,
 * since the other side decodes by position alone.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatPosReadParam implements XDR {
	public int cpu;
	public int pos;
	public int variant;
	
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeInt(cpu);
		stream.writeInt(pos);
		stream.writeInt(variant);
	}

	public void read(RPCInputStream stream) throws RPCException, IOException {
		cpu = stream.readInt();
		pos = stream.readInt();
		variant = stream.readInt();
	}
}
