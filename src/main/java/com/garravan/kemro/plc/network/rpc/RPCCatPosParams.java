/*
 * Encodes a cpu int followed by a count-prefixed array of positions. pos must be non-null when
 * write runs, because its length is sent first. Read replaces pos with a newly built array.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.Arrays;

public class RPCCatPosParams implements XDR {
	public int cpu;
	
	public int pos[];
	
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeInt(cpu);
		int i;
		stream.writeInt(pos.length);
		for (i=0; i<pos.length; i++) {
			stream.writeInt(pos[i]);
		}
	}

	public void read(RPCInputStream stream) throws RPCException, IOException {
		cpu = stream.readInt();
		pos = readIntArray(stream);
	}

	/**
	 * Throws on a negative count. Otherwise the array grows from min(n, 64), doubling but never
	 * past n. For n=100 it reads 64 ints, then resizes to 100. For n=0 it returns an empty array.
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
