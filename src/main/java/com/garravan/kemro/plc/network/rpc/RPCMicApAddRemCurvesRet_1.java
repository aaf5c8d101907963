/*
 * Encodes and decodes a master result plus a counted array of per-item results on an RPC stream;
 * read consumes fields in exactly the order write emits them, so the two must change together.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMicApAddRemCurvesRet_1 implements XDR {

	public RPCMicApAddRemCurvesRet_1() {
	}

	public void write(RPCOutputStream xdros) throws RPCException, IOException {
		masterResult.write(xdros);
		xdros.writeInt(results.length);
		for (int i = 0; i < results.length; i++)
			results[i].write(xdros);

	}

	public void read(RPCInputStream xdris) throws RPCException, IOException {
		masterResult = new RPCMicApResult();
		masterResult.read(xdris);
		int length = xdris.readInt();
		if (length < 0)
			throw new IOException("invalid array length " + length);
		// Capacity starts at no more than 256 and doubles up to length, e.g. 600 grows 256, 512,
		// 600, so a huge declared count costs memory only as elements actually arrive.
		RPCMicApResult[] items = new RPCMicApResult[Math.min(length, 256)];
		for (int i = 0; i < length; i++) {
			if (i == items.length) {
				RPCMicApResult[] grown = new RPCMicApResult[(int) Math.min((long) length, 2L * items.length)];
				System.arraycopy(items, 0, grown, 0, i);
				items = grown;
			}
			items[i] = new RPCMicApResult();
			items[i].read(xdris);
		}
		results = items;

	}

	public RPCMicApResult masterResult;
	public RPCMicApResult results[];
}
