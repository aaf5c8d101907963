/*
 * Body of an operating-mode change log entry, tag 262144 in RPCILogClass_1: the user, then the old
 * and new state as raw ints, in that order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogOperatingModeChange_1 implements XDR {

	public RPCILogUser_1 userId;
	/**
	 * oldState and newState are plain ints rather than RPCILogOperatingMode objects, though their
	 * wire form is the same single int.
	 */
	public int oldState;
	public int newState;


	public RPCILogOperatingModeChange_1() {
	}

	public void write(RPCOutputStream xdrOutput) throws RPCException, IOException {

		userId.write(xdrOutput);
		xdrOutput.writeInt(oldState);
		xdrOutput.writeInt(newState);
	}

	public void read(RPCInputStream xdrInput) throws RPCException, IOException {

		userId = new RPCILogUser_1();
		userId.read(xdrInput);
		oldState = xdrInput.readInt();
		newState = xdrInput.readInt();
	}
}
