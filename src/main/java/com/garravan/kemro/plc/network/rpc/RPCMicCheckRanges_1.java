/*
 * Holds two start/end pairs as four ints, serialized start1, end1, start2, end2.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMicCheckRanges_1 implements XDR {

	public RPCMicCheckRanges_1() {
	}

	public void write(RPCOutputStream xdros) throws RPCException, IOException {
		// Nothing checks that a start lies below its end, and this order fixes the wire layout
		// used by RPCMicCheckRangesParam_1 and RPCMicCheckRangesRet_1.
		xdros.writeInt(start1);
		xdros.writeInt(end1);
		xdros.writeInt(start2);
		xdros.writeInt(end2);
	}

	public void read(RPCInputStream xdris) throws RPCException, IOException {
		start1 = xdris.readInt();
		end1 = xdris.readInt();
		start2 = xdris.readInt();
		end2 = xdris.readInt();
	}

	public int start1;
	public int end1;
	public int start2;
	public int end2;
}
