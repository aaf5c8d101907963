/*
 * Reply pairing an RPCPdResult with a double value; read builds a new result object and then reads
 * the double.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCPdDoubleRet_1 implements XDR {

	public RPCPdResult result;
	public double val;

	@Override
	public void write(RPCOutputStream __out) throws RPCException, IOException {
		result.write(__out);
		// result must be set before write, or the call throws NullPointerException before the
		// double is written.
		__out.writeDouble(val);
	}

	@Override
	public void read(RPCInputStream __in) throws RPCException, IOException {
		result = new RPCPdResult();
		result.read(__in);
		val = __in.readDouble();
	}

}
