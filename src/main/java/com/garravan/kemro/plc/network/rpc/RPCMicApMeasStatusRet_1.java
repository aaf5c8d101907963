/*
 * Carries a result code and three further ints, result, status, ksStatus, startCount, in that
 * order for both write and read.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMicApMeasStatusRet_1 implements XDR {

	public RPCMicApMeasStatusRet_1() {
	}

	public void write(RPCOutputStream xdros) throws RPCException, IOException {
		xdros.writeInt(result);
		xdros.writeInt(status);
		xdros.writeInt(ksStatus);
		xdros.writeInt(startCount);
	}

	public void read(RPCInputStream xdris) throws RPCException, IOException {
		result = xdris.readInt();
		status = xdris.readInt();
		ksStatus = xdris.readInt();
		startCount = xdris.readInt();
	}

	public int result;
	/**
	 * A plain int here, not an RPCMicApMeasStatus object, so it is encoded as a bare int.
	 */
	public int status;
	public int ksStatus;
	public int startCount;
}
