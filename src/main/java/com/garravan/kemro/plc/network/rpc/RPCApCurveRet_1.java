/*
 * Serializes and parses the reply as XDR, with write and read handling the same fields in the same
 * order; the curve's own fields are handled by RPCApCurve_1.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Reply record: a result int, then one xy curve.
 */
public class RPCApCurveRet_1 implements XDR
{
	public int result;

	public RPCApCurve_1 data;

	public RPCApCurveRet_1()
	{
	}

	public void write(RPCOutputStream xdr) throws RPCException, IOException
	{
		xdr.writeInt(result);
		// data must be set before write is called.
		data.write(xdr);
	}

	public void read(RPCInputStream xdr) throws RPCException, IOException
	{
		result = xdr.readInt();
		// Each read makes a new curve, which replaces any earlier one.
		data = new RPCApCurve_1();
		data.read(xdr);
	}
}
