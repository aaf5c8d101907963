/*
 * Pairs an int result code with an int value, written and read as two consecutive ints.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMicIntRet_1 implements XDR {

	public RPCMicIntRet_1() {
	}

	public void write(RPCOutputStream xdros) throws RPCException, IOException {
		xdros.writeInt(result);
		xdros.writeInt(val);
	}

	public void read(RPCInputStream xdris) throws RPCException, IOException {
		result = xdris.readInt();
		val = xdris.readInt();
	}

	/**
	 * Only field order distinguishes result from val on the wire.
	 */
	public int result;
	public int val;
}
