/*
 * Encodes a cpu int followed by a count-prefixed array of drive selections. Each selection encodes
 * itself through its own write and read, and drive must be non-null without null entries for
 * write.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RPCCatReadDriveParamsIn_1 implements XDR {
	public int cpu;
	public RPCCatDriveSelection_1[] drive;

	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeInt(cpu);
		stream.writeInt(drive.length);
		for (int i=0; i<drive.length; i++) {
			drive[i].write(stream);
		}
	}

	/**
	 * Throws on a negative count. Capacity starts at min(n, 64) and the list grows as each
	 * selection decodes, so for n=3 exactly three selections are read and returned.
	 */
	public void read(RPCInputStream stream) throws RPCException, IOException {
		cpu = stream.readInt();
		int n = stream.readInt();
		if (n < 0) {
			throw new IOException("Invalid array length: " + n);
		}
		List<RPCCatDriveSelection_1> list = new ArrayList<RPCCatDriveSelection_1>(Math.min(n, 64));
		for (int i=0; i<n; i++) {
			RPCCatDriveSelection_1 d = new RPCCatDriveSelection_1();
			d.read(stream);
			list.add(d);
		}
		drive = list.toArray(new RPCCatDriveSelection_1[list.size()]);
	}
}
