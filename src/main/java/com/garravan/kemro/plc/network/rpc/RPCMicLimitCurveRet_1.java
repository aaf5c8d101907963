/*
 * Returns a result code and two counted curve arrays, upper first then lower; read decodes both
 * through one shared helper, while write repeats its loop for each.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMicLimitCurveRet_1 implements XDR {

	public RPCMicLimitCurveRet_1() {
	}

	public void write(RPCOutputStream xdros) throws RPCException, IOException {
		xdros.writeInt(result);
		xdros.writeInt(upperCurve.length);
		for (int i = 0; i < upperCurve.length; i++)
			upperCurve[i].write(xdros);

		xdros.writeInt(lowerCurve.length);
		for (int i = 0; i < lowerCurve.length; i++)
			lowerCurve[i].write(xdros);

	}

	public void read(RPCInputStream xdris) throws RPCException, IOException {
		result = xdris.readInt();
		upperCurve = readCurves(xdris);

		// Must follow the upper read to match the write order, or the two arrays would swap.
		lowerCurve = readCurves(xdris);

	}

	/**
	 * Rejects a negative count and grows capacity from at most 256 by doubling, e.g. count 513
	 * grows 256, 512, 513, so the returned array always has exactly count elements.
	 */
	private static RPCMicCurve_1[] readCurves(RPCInputStream xdris) throws RPCException, IOException {
		int length = xdris.readInt();
		if (length < 0)
			throw new IOException("invalid array length " + length);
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
		return items;
	}

	public int result;
	public RPCMicCurve_1 upperCurve[];
	public RPCMicCurve_1 lowerCurve[];
}
