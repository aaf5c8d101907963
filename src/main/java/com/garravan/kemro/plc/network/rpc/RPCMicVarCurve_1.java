/*
 * Pairs an RPCMicVar_1 with an RPCMicCurve_1 and encodes them back to back, variable first; read
 * allocates both parts anew in the same order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCMicVarCurve_1 implements XDR
{
	public RPCMicVar_1 var;

	public RPCMicCurve_1 curve;

	public RPCMicVarCurve_1()
	{
	}

	public void write(RPCOutputStream xdr)
			throws RPCException, java.io.IOException
	{
		var.write(xdr);
		// Both var and curve must be non-null before writing, or a NullPointerException follows.
		curve.write(xdr);
	}

	public void read(RPCInputStream xdr) throws RPCException,
			java.io.IOException
	{
		var = new RPCMicVar_1();
		var.read(xdr);
		curve = new RPCMicCurve_1();
		curve.read(xdr);
	}
}
