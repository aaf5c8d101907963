/*
 * Sends a profile number, a variable reference, then an index and a count, with var decoded in the
 * middle.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMicParam1_1 implements XDR {

	public RPCMicParam1_1() {
	}

	public void write(RPCOutputStream xdros) throws RPCException, IOException {
		xdros.writeInt(profile);
		var.write(xdros);
		// index and count follow var, so their position in the stream depends on how many fields
		// RPCMicVar_1 writes.
		xdros.writeInt(index);
		xdros.writeInt(count);
	}

	public void read(RPCInputStream xdris) throws RPCException, IOException {
		profile = xdris.readInt();
		var = new RPCMicVar_1();
		var.read(xdris);
		index = xdris.readInt();
		count = xdris.readInt();
	}

	public int profile;
	public RPCMicVar_1 var;
	public int index;
	public int count;
}
