/*
 * Pairs an int result code with an int value, both written and read in the same order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMicApIntRet_1 implements XDR {

	public RPCMicApIntRet_1() {
	}

	public void write(RPCOutputStream xdros) throws RPCException, IOException {
		xdros.writeInt(result);
		xdros.writeInt(val);
	}

	public void read(RPCInputStream xdris) throws RPCException, IOException {
		result = xdris.readInt();
		// Both fields are untagged ints, so only the read order separates result from val.
		val = xdris.readInt();
	}

	public int result;
	public int val;
}
