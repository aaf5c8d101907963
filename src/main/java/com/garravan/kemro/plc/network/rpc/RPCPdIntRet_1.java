/*
 * Reply pairing an RPCPdResult with an int value.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCPdIntRet_1 implements XDR {

	/**
	 * Created here, unlike in RPCPdDoubleRet_1, so read decodes into this existing instance
	 * instead of replacing it, and any reference taken earlier sees the new value.
	 */
	public RPCPdResult result = new RPCPdResult();
	public int val;

	@Override
	public void write(RPCOutputStream __out) throws RPCException, IOException {
		result.write(__out);
		__out.writeInt(val);
	}

	@Override
	public void read(RPCInputStream __in) throws RPCException, IOException {
		result.read(__in);
		val = __in.readInt();
	}

}
