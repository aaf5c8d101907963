/*
 * Sends a lower and an upper double, a profile number and a nested RPCMicVar_1, in that order.
 * read restores them in the same order and builds a new var.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCMicVarDouble2_1 implements XDR
{
	public double lower;

	public double upper;

	public int profile;

	public RPCMicVar_1 var;

	public RPCMicVarDouble2_1()
	{
	}

	public void write(RPCOutputStream xdr)
			throws RPCException, java.io.IOException
	{
		xdr.writeDouble(lower);
		xdr.writeDouble(upper);
		xdr.writeInt(profile);
		// var must be non-null here; both doubles and the profile are already on the stream before
		// this nested write runs.
		var.write(xdr);
	}

	public void read(RPCInputStream xdr) throws RPCException,
			java.io.IOException
	{
		lower = xdr.readDouble();
		upper = xdr.readDouble();
		profile = xdr.readInt();
		var = new RPCMicVar_1();
		var.read(xdr);
	}
}
