/*
 * Holds an int result code and a boolean value, written and read in that order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMicApBoolRet_1 implements XDR {

	public RPCMicApBoolRet_1() {
	}

	public void write(RPCOutputStream xdros) throws RPCException, IOException {
		xdros.writeInt(result);
		xdros.writeBool(val);
	}

	public void read(RPCInputStream xdris) throws RPCException, IOException {
		result = xdris.readInt();
		val = xdris.readBool();
	}

	/**
	 * Status code sent ahead of the value; read accepts any int without checking it.
	 */
	public int result;
	public boolean val;
}
