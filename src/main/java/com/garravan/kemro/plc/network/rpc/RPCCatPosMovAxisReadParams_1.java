/*
 * Encodes a request made of a cpu int and three int arrays, each sent as a count followed by its
 * elements. All three arrays must be non-null before write. Read restores them in the same order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.Arrays;

public class RPCCatPosMovAxisReadParams_1 implements XDR {
	public int cpu;
	public int pos[];
	public int index[];
	public int subIndex[];
	
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeInt(cpu);
		stream.writeInt(pos.length);int i;
		for (i=0; i<pos.length; i++) {
			stream.writeInt(pos[i]);
		}
		// Each array carries its own count, and nothing checks that index or subIndex has as many
		// entries as pos.
		stream.writeInt(index.length);
		for (i=0; i<index.length; i++) {
			stream.writeInt(index[i]);
		}
		stream.writeInt(subIndex.length);
		for (i=0; i<subIndex.length; i++) {
			stream.writeInt(subIndex[i]);
		}
	}

	public void read(RPCInputStream stream) throws RPCException, IOException {
		cpu = stream.readInt();
		pos = readIntArray(stream);
		index = readIntArray(stream);
		subIndex = readIntArray(stream);
	}

	/**
	 * Reads a count and then that many ints, and throws if the count is negative. The buffer
	 * starts at min(n, 64) and doubles up to n, so a large count allocates memory only as the ints
	 * arrive. For n=200 it grows 64, then 128, then 200, and ends exactly n long.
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
