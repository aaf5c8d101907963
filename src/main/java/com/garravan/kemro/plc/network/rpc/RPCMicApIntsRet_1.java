/*
 * Carries a result code followed by exactly five ints, with no count on the wire.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMicApIntsRet_1 implements XDR {

	public RPCMicApIntsRet_1() {
	}

	public void write(RPCOutputStream xdros) throws RPCException, IOException {
		xdros.writeInt(result);
		// vals must hold at least five elements or this throws ArrayIndexOutOfBoundsException;
		// elements past index 4 are never sent.
		for (int i = 0; i < 5; i++)
			xdros.writeInt(vals[i]);

	}

	public void read(RPCInputStream xdris) throws RPCException, IOException {
		result = xdris.readInt();
		vals = new int[5];
		for (int i = 0; i < 5; i++)
			vals[i] = xdris.readInt();

	}

	public int result;
	public int vals[];
}
