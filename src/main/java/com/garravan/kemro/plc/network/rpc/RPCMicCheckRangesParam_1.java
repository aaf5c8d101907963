/*
 * Bundles a profile number, a nested range set and a variable reference, delegating the nested
 * parts to their own write and read.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMicCheckRangesParam_1 implements XDR {

	public RPCMicCheckRangesParam_1() {
	}

	public void write(RPCOutputStream xdros) throws RPCException, IOException {
		xdros.writeInt(profile);
		ranges.write(xdros);
		// ranges and var must be non-null when writing; read always creates fresh instances before
		// filling them.
		var.write(xdros);
	}

	public void read(RPCInputStream xdris) throws RPCException, IOException {
		profile = xdris.readInt();
		ranges = new RPCMicCheckRanges_1();
		ranges.read(xdris);
		var = new RPCMicVar_1();
		var.read(xdris);
	}

	public int profile;
	public RPCMicCheckRanges_1 ranges;
	public RPCMicVar_1 var;
}
