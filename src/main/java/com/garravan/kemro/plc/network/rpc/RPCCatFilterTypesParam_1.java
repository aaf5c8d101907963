/*
 * Encodes cpu and pos followed by a counted list of int types, and read takes the fields back in
 * the same order write sends them.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * RPC struct CAT_FilterTypesParam_1_t
 */
public class RPCCatFilterTypesParam_1 implements XDR {

	public int cpu;
	public int pos;
	public int[] types;
	
	@Override
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeInt(cpu);
		stream.writeInt(pos);
		// types must be non-null here, and the count goes before the elements: for types {3, 7}
		// the stream gets cpu, pos, 2, 3, 7.
		stream.writeInt(types.length);
		for(int i = 0; i < types.length; i++)
		{
			stream.writeInt(types[i]);
		}
	}

	@Override
	public void read(RPCInputStream stream) throws RPCException, IOException {
		cpu = stream.readInt();
		pos = stream.readInt();
		int count = stream.readInt();
		// A negative count such as -1 throws before any element is read, while a count of 0 gives
		// an empty array rather than null.
		if (count < 0)
		{
			throw new IOException("Invalid array length: " + count);
		}
		List<Integer> values = new ArrayList<Integer>();
		for(int i = 0; i < count; i++)
		{
			values.add(stream.readInt());
		}
		types = new int[values.size()];
		for(int i = 0; i < types.length; i++)
		{
			types[i] = values.get(i);
		}
	}

}
