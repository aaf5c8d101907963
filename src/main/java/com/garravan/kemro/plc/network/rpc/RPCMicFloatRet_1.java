/*
 * Pairs an int result code with a float value, read and written in the same order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMicFloatRet_1 implements XDR {

	public RPCMicFloatRet_1() {
	}

	public void write(RPCOutputStream xdros) throws RPCException, IOException {
		xdros.writeInt(result);
		// Float, not double, so this layout differs from RPCMicDoubleRet_1 despite the same field
		// names.
		xdros.writeFloat(val);
	}

	public void read(RPCInputStream xdris) throws RPCException, IOException {
		result = xdris.readInt();
		val = xdris.readFloat();
	}

	public int result;
	public float val;
}
