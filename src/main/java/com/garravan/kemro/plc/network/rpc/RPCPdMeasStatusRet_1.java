/*
 * Reply of an RPCPdResult, an RPCPdMeasStatus and a startCount int, in that order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCPdMeasStatusRet_1 implements XDR {

	/**
	 * Both objects are created up front, so write works on a new instance without setup, and read
	 * fills these same objects in place rather than replacing them.
	 */
	public RPCPdResult result = new RPCPdResult();
	public RPCPdMeasStatus status = new RPCPdMeasStatus();
	public int startCount;

	@Override
	public void write(RPCOutputStream __out) throws RPCException, IOException {
		result.write(__out);
		status.write(__out);
		__out.writeInt(startCount);
	}

	@Override
	public void read(RPCInputStream __in) throws RPCException, IOException {
		result.read(__in);
		status.read(__in);
		startCount = __in.readInt();
	}

}
