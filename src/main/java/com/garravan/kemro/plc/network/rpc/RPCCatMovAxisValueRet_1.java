/*
 * Pairs a result object with an axis value and writes the result first; read creates new instances
 * of both and lets each read its own fields in that order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatMovAxisValueRet_1 implements XDR {
	public RPCCatResult result;
	public RPCCatMovAxisValue_1 value;

	public void write(RPCOutputStream out) throws RPCException, IOException {
		result.write(out);
		value.write(out);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		result = new RPCCatResult();
		result.read(in);
		value = new RPCCatMovAxisValue_1();
		value.read(in);
	}
}
