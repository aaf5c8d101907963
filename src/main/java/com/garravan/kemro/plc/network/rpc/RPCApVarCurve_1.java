/*
 * Puts an RPCApVar_1 and an RPCApCurve_1 on the wire, reference first. read allocates each nested
 * record just before filling it. write hands off to each nested record's write in turn, so both
 * fields must be non-null.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * An xy curve with its reference: the reference, then the values.
 */
public class RPCApVarCurve_1 implements XDR
{
	public RPCApVar_1 var;

	public RPCApCurve_1 curve;

	public RPCApVarCurve_1()
	{
	}

	public void write(RPCOutputStream xdr) throws RPCException, IOException
	{
		var.write(xdr);
		curve.write(xdr);
	}

	public void read(RPCInputStream xdr) throws RPCException, IOException
	{
		var = new RPCApVar_1();
		var.read(xdr);
		curve = new RPCApCurve_1();
		curve.read(xdr);
	}
}
