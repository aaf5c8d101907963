/*
 * Carries a profile number and an int value as two ints, profile first in both directions.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMicApInt_1 implements XDR {

	public RPCMicApInt_1() {
	}

	/**
	 * No result code leads this message, unlike the Ret types, so profile is the first field on
	 * the wire.
	 */
	public void write(RPCOutputStream xdros) throws RPCException, IOException {
		xdros.writeInt(profile);
		xdros.writeInt(val);
	}

	public void read(RPCInputStream xdris) throws RPCException, IOException {
		profile = xdris.readInt();
		val = xdris.readInt();
	}

	public int profile;
	public int val;
}
