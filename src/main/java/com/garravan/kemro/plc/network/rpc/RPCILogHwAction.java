/*
 * One int discriminant, encoded as a single XDR int, that RPCILogHwActionObj_1 switches on to
 * choose its body.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogHwAction implements XDR {

	public static final int ILOG_HW_REMOVE = 0;
	public static final int ILOG_HW_ADD = 1;
	public static final int ILOG_FIRMWARE_CHANGE = 2;

	/**
	 * A new instance holds 0, which equals ILOG_HW_REMOVE, so an unset action selects the remove
	 * body.
	 */
	public int value;


	public RPCILogHwAction() {
	}

	public void write(RPCOutputStream xdrOutput) throws RPCException, IOException {

		xdrOutput.writeInt(value);
	}

	public void read(RPCInputStream xdrInput) throws RPCException, IOException {

		value = xdrInput.readInt();
	}
}
