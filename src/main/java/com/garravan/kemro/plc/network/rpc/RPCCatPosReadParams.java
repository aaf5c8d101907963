/*
 * Encodes a cpu int followed by two count-prefixed arrays, positions first and then variants. Both
 * arrays must be non-null for write. Read decodes them in the same order into new arrays.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.Arrays;

public class RPCCatPosReadParams implements XDR {
	public int cpu;
	
	public int pos[];
	public int variants[];
	
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeInt(cpu);
		stream.writeInt(pos.length);
		int i;
		for (i=0; i<pos.length; i++) {
			stream.writeInt(pos[i]);
		}
		// The variants count is written separately, and nothing here requires it to equal the pos
		// count.
		stream.writeInt(variants.length);
		for (i=0; i<variants.length; i++) {
			stream.writeInt(variants[i]);
		}
	}

	public void read(RPCInputStream stream) throws RPCException, IOException {
		cpu = stream.readInt();
		
		pos = readIntArray(stream);
		variants = readIntArray(stream);
	}

	/**
	 * Throws on a negative count. Otherwise it starts with room for min(n, 64) ints and doubles,
	 * capped at n. For n=130 the capacity goes 64, then 128, then 130, and the result is exactly n
	 * long.
	 */
	private static int[] readIntArray(RPCInputStream stream) throws RPCException, IOException {
		int n = stream.readInt();
		if (n < 0) {
			throw new IOException("Invalid array length: " + n);
		}
		int[] a = new int[Math.min(n, 64)];
		for (int j=0; j<n; j++) {
			if (j == a.length) {
				a = Arrays.copyOf(a, (int) Math.min(2L * a.length, n));
			}
			a[j] = stream.readInt();
		}
		return a;
	}
}
