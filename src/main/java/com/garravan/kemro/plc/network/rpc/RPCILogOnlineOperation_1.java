/*
 * Body for the online-operation tag 131072 in RPCILogClass_1. Its whole wire form is one int,
 * named dummy, passed through unchanged.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogOnlineOperation_1 implements XDR {

	public int dummy;


	public RPCILogOnlineOperation_1() {
	}

	public void write(RPCOutputStream xdrOutput) throws RPCException, IOException {

		xdrOutput.writeInt(dummy);
	}

	public void read(RPCInputStream xdrInput) throws RPCException, IOException {

		dummy = xdrInput.readInt();
	}
}
