/*
 * Returns a result code plus a counted array of curves, each curve decoding itself; an empty array
 * is written as count 0 and read back as a zero-length array.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMicCurveArrayRet_1 implements XDR {

	public RPCMicCurveArrayRet_1() {
	}

	public void write(RPCOutputStream xdros) throws RPCException, IOException {
		xdros.writeInt(result);
		xdros.writeInt(data.length);
		for (int i = 0; i < data.length; i++)
			data[i].write(xdros);

	}

	public void read(RPCInputStream xdris) throws RPCException, IOException {
		result = xdris.readInt();
		int length = xdris.readInt();
		// A negative count is rejected with IOException before anything is allocated.
		if (length < 0)
			throw new IOException("invalid array length " + length);
		// Starts with at most 256 slots and doubles as needed, so a declared count of 1000 grows
		// 256, 512, 1000.
		RPCMicCurve_1[] items = new RPCMicCurve_1[Math.min(length, 256)];
		for (int i = 0; i < length; i++) {
			if (i == items.length) {
				RPCMicCurve_1[] grown = new RPCMicCurve_1[(int) Math.min((long) length, 2L * items.length)];
				System.arraycopy(items, 0, grown, 0, i);
				items = grown;
			}
			items[i] = new RPCMicCurve_1();
			items[i].read(xdris);
		}
		data = items;

	}

	public int result;
	public RPCMicCurve_1 data[];
}
