/*
 * Pairs an int result code with one double value; write and read use the same int-then-double
 * order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMicApDoubleRet_1 implements XDR {

	public RPCMicApDoubleRet_1() {
	}

	public void write(RPCOutputStream xdros) throws RPCException, IOException {
		xdros.writeInt(result);
		xdros.writeDouble(val);
	}

	public void read(RPCInputStream xdris) throws RPCException, IOException {
		result = xdris.readInt();
		val = xdris.readDouble();
	}

	/**
	 * Stored as read, with no check against any set of known codes.
	 */
	public int result;
	public double val;
}
