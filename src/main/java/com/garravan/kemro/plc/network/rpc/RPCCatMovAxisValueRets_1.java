/*
 * Moves a count-prefixed array of RPCCatMovAxisValueRet_1 records. write sends value.length and
 * then each element in order. read decodes each element through its own read and collects them in
 * a list.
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
 * Counted list of MOVIDRIVE parameter replies, each carrying its own result code.
 */
public class RPCCatMovAxisValueRets_1 implements XDR {

	public RPCCatMovAxisValueRet_1[] value;

	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeInt(value.length);
		for (int i=0; i<value.length; i++) {
			value[i].write(stream);
		}
	}

	public void read(RPCInputStream stream) throws RPCException, IOException {
		int n = stream.readInt();
		if (n < 0) {
			throw new IOException("Invalid array length: " + n);
		}
		// The initial capacity is capped at 64, so a declared count of 1000000 reserves only 64
		// slots. The list then grows only as records are actually decoded.
		List<RPCCatMovAxisValueRet_1> list = new ArrayList<RPCCatMovAxisValueRet_1>(Math.min(n, 64));
		for (int i=0; i<n; i++) {
			RPCCatMovAxisValueRet_1 v = new RPCCatMovAxisValueRet_1();
			v.read(stream);
			list.add(v);
		}
		// Converting to an exact-size array makes value.length equal the decoded count.
		value = list.toArray(new RPCCatMovAxisValueRet_1[list.size()]);
	}
}
