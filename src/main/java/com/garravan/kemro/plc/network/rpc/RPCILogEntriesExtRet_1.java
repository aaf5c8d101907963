/*
 * Carries a result code and a counted list of extended log entries: the result int, the entry
 * count, then each RPCILogEntryExt_1 in array order. read expects this same layout.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;

public class RPCILogEntriesExtRet_1 implements XDR {

	public int result;
	public RPCILogEntryExt_1 entries[];


	public RPCILogEntriesExtRet_1() {
	}

	public void write(RPCOutputStream xdrOutput) throws RPCException, IOException {

		xdrOutput.writeInt(result);
		xdrOutput.writeInt(entries.length);
		for (int i0 = 0; i0 < entries.length; i0++) {
			entries[i0].write(xdrOutput);
		}
	}

	public void read(RPCInputStream xdrInput) throws RPCException, IOException {

		result = xdrInput.readInt();

		int count = xdrInput.readInt();
		// A negative count is rejected before any entry is decoded. A count of zero yields an
		// empty array, not null.
		if (count < 0) {
			throw new IOException("invalid array length: " + count);
		}
		// Entries collect in a growing list, so memory is taken only as entries actually decode,
		// not sized up front from the count read off the stream.
		ArrayList<RPCILogEntryExt_1> list = new ArrayList<RPCILogEntryExt_1>();
		for (int i0 = 0; i0 < count; i0++) {
			RPCILogEntryExt_1 entry = new RPCILogEntryExt_1();
			entry.read(xdrInput);
			list.add(entry);
		}
		entries = list.toArray(new RPCILogEntryExt_1[list.size()]);
	}
}
