/*
 * A fixed array of exactly four ints, sent with no length prefix, so the count is implied by the
 * type on both sides.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogParameter4_1 implements XDR {

	public int val[];


	public RPCILogParameter4_1() {
	}

	/**
	 * val needs at least four elements, and any beyond the fourth are not written. read always
	 * replaces val with a new int[4].
	 */
	public void write(RPCOutputStream xdrOutput) throws RPCException, IOException {

		for (int i0 = 0; i0 < 4; i0++) {
			xdrOutput.writeInt(val[i0]);
		}
	}

	public void read(RPCInputStream xdrInput) throws RPCException, IOException {

		val = new int[4];
		for (int i0 = 0; i0 < 4; i0++) {
			val[i0] = xdrInput.readInt();
		}
	}
}
