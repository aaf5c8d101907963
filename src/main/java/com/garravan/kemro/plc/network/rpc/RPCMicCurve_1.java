/*
 * A curve is a counted list of doubles; write emits the length then each value, and read rebuilds
 * the array from that count.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMicCurve_1 implements XDR {

	public RPCMicCurve_1() {
	}

	public void write(RPCOutputStream xdros) throws RPCException, IOException {
		xdros.writeInt(data.length);
		for (int i = 0; i < data.length; i++)
			xdros.writeDouble(data[i]);

	}

	public void read(RPCInputStream xdris) throws RPCException, IOException {
		int length = xdris.readInt();
		if (length < 0)
			throw new IOException("invalid array length " + length);
		// Capacity begins at min(length, 256) and doubles, so length 300 allocates 256 then 300,
		// and the final array has exactly length elements.
		double[] values = new double[Math.min(length, 256)];
		for (int i = 0; i < length; i++) {
			if (i == values.length) {
				double[] grown = new double[(int) Math.min((long) length, 2L * values.length)];
				System.arraycopy(values, 0, grown, 0, i);
				values = grown;
			}
			values[i] = xdris.readDouble();
		}
		data = values;

	}

	public double data[];
}
