/*
 * Returns a result code together with a nested range set, written and read as the int followed by
 * the four range ints.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMicCheckRangesRet_1 implements XDR {

	public RPCMicCheckRangesRet_1() {
	}

	public void write(RPCOutputStream xdros) throws RPCException, IOException {
		xdros.writeInt(result);
		ranges.write(xdros);
	}

	public void read(RPCInputStream xdris) throws RPCException, IOException {
		result = xdris.readInt();
		// A new object is made on each read, so a previously handed-out ranges reference is left
		// untouched.
		ranges = new RPCMicCheckRanges_1();
		ranges.read(xdris);
	}

	public int result;
	public RPCMicCheckRanges_1 ranges;
}
