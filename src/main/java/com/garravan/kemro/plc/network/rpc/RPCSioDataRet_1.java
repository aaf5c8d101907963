package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the serial interface monitor: whether data could be read, then a counted array of the
 * recorded characters.
 */
public class RPCSioDataRet_1 implements XDR {

	public boolean result;
	public int[] data;

	/**
	 * data must be non-null; an empty array writes a zero count.
	 */
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeBool(result);
		stream.writeInt(data.length);
		for (int i=0; i<data.length; i++) {
			stream.writeInt(data[i]);
		}
	}

	/**
	 * A negative count throws IOException; a zero count gives an empty array, not null.
	 */
	public void read(RPCInputStream stream) throws RPCException, IOException {
		result = stream.readBool();
		int n = stream.readInt();
		if (n < 0) {
			throw new IOException("Invalid array length: " + n);
		}
		List<Integer> values = new ArrayList<Integer>(Math.min(n, 64));
		for (int i=0; i<n; i++) {
			values.add(stream.readInt());
		}
		data = new int[values.size()];
		for (int i=0; i<data.length; i++) {
			data[i] = values.get(i);
		}
	}
}
