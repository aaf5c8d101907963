/*
 * Writes cpu and pos as ints and then a nested axis value, which serializes itself; read builds a
 * fresh nested object before filling it.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatMovAxisParam_1 implements XDR {
	/** CPU for moviHandler service */
	public int cpu;
	/** Pos for moviHandler service */
	public int pos;
	/** Axis parameter value for moviHandler service */
	public RPCCatMovAxisValue_1 value;

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(cpu);
		out.writeInt(pos);
		// value must be set before write is called, because it is dereferenced directly here.
		value.write(out);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		cpu = in.readInt();
		pos = in.readInt();
		value = new RPCCatMovAxisValue_1();
		value.read(in);
	}
}
