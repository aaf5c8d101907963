/*
 * Two version ints, old then new, form the body that RPCILogHwActionObj_1 reads when its action is
 * ILOG_FIRMWARE_CHANGE. Swapping the order in either method would exchange the two values on
 * decode.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogFirmwareChange_1 implements XDR {

	public int oldVersion;
	public int newVersion;


	public RPCILogFirmwareChange_1() {
	}

	public void write(RPCOutputStream xdrOutput) throws RPCException, IOException {

		xdrOutput.writeInt(oldVersion);
		xdrOutput.writeInt(newVersion);
	}

	public void read(RPCInputStream xdrInput) throws RPCException, IOException {

		oldVersion = xdrInput.readInt();
		newVersion = xdrInput.readInt();
	}
}
