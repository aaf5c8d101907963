/*
 * Reply with an RPCPdResult followed by exactly three ints; no count is sent, so both sides depend
 * on the fixed size of three.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCPdIntsRet_1 implements XDR {

	public RPCPdResult result = new RPCPdResult();
	public int[] vals;

	@Override
	public void write(RPCOutputStream __out) throws RPCException, IOException {
		result.write(__out);
		// vals must hold at least three elements before write; extra elements are ignored, and
		// fewer throw ArrayIndexOutOfBoundsException.
		for(int i=0; i<3; i++)
			__out.writeInt(vals[i]);
	}

	@Override
	public void read(RPCInputStream __in) throws RPCException, IOException {
		result.read(__in);
		vals = new int[3];
		for(int i=0; i<3; i++)
			vals[i] = __in.readInt();
	}

}
