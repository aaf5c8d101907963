/*
 * Reply holding an RPCPdResult and an RPCPdMeasure in that order; read replaces both fields with
 * newly decoded objects, so earlier references keep the old values.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCPdMeasureRet_1 implements XDR {

	public RPCPdResult result;
	public RPCPdMeasure measure;

	@Override
	public void write(RPCOutputStream __out) throws RPCException, IOException {
		// Both fields must be non-null here.
		result.write(__out);
		measure.write(__out);
	}

	@Override
	public void read(RPCInputStream __in) throws RPCException, IOException {
		result = new RPCPdResult();
		result.read(__in);
		measure = new RPCPdMeasure();
		measure.read(__in);
	}

}
