/*
 * The same result-plus-array reply as the extended variant, but with RPCILogEntry_1 elements,
 * whose class union is RPCILogClass_1. The layout is the result int, the count, then each entry in
 * order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;

public class RPCILogEntriesRet_1 implements XDR {

	public int result;
	public RPCILogEntry_1 entries[];


	public RPCILogEntriesRet_1() {
	}

	public void write(RPCOutputStream xdrOutput) throws RPCException,
	                                                IOException {
		// entries must be non-null. Each element must be fully populated, because its class tag
		// decides which member it encodes.
		xdrOutput.writeInt(result);
		xdrOutput.writeInt(entries.length);
		for (int i0 = 0; i0 < entries.length; ++i0) {
			entries[i0].write(xdrOutput);
		}
	}

	public void read(RPCInputStream xdrInput) throws RPCException, IOException {
		result = xdrInput.readInt();

		// Example: count 2 decodes two entries back to back and ends with a two-element array.
		// Count -1 raises IOException, and entries keeps its earlier value because it is assigned
		// only at the end.
		int count = xdrInput.readInt();
		if (count < 0) {
			throw new IOException("invalid array length: " + count);
		}
		ArrayList<RPCILogEntry_1> list = new ArrayList<RPCILogEntry_1>();
		for (int i0 = 0; i0 < count; ++i0) {
			RPCILogEntry_1 entry = new RPCILogEntry_1();
			entry.read(xdrInput);
			list.add(entry);
		}
		entries = list.toArray(new RPCILogEntry_1[list.size()]);
	}
}
