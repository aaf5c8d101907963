/*
 * Encodes a count followed by that many result-and-bytes records, each handled by
 * RPCCatRawValueRet_1. values must be non-null, with no null entries, when write runs.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RPCCatRawValueRets_1 implements XDR {

	public RPCCatRawValueRet_1[] values;

	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeInt(values.length);
		for (int i=0; i<values.length; i++) {
			values[i].write(stream);
		}
	}
	
	/**
	 * Throws on a negative count. The list capacity is capped at 64, so a large count allocates
	 * only as records actually decode. A count of 0 yields an empty array rather than null.
	 */
	public void read(RPCInputStream stream) throws RPCException, IOException {
		int n = stream.readInt();
		if (n < 0) {
			throw new IOException("Invalid array length: " + n);
		}
		List<RPCCatRawValueRet_1> list = new ArrayList<RPCCatRawValueRet_1>(Math.min(n, 64));
		for (int i=0; i<n; i++) {
			RPCCatRawValueRet_1 v = new RPCCatRawValueRet_1();
			v.read(stream);
			list.add(v);
		}
		values = list.toArray(new RPCCatRawValueRet_1[list.size()]);
		
	}
}
