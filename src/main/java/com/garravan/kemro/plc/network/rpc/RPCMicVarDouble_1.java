/*
 * Encodes one double value, a profile number and a nested RPCMicVar_1, in that order, with read
 * mirroring write and allocating a fresh var.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCMicVarDouble_1 implements XDR
{
	public double value;

	public int profile;

	public RPCMicVar_1 var;

	public RPCMicVarDouble_1()
	{
	}

	public void write(RPCOutputStream xdr)
			throws RPCException, java.io.IOException
	{
		xdr.writeDouble(value);
		xdr.writeInt(profile);
		// var must be assigned before write, or a NullPointerException follows.
		var.write(xdr);
	}

	public void read(RPCInputStream xdr) throws RPCException,
			java.io.IOException
	{
		value = xdr.readDouble();
		profile = xdr.readInt();
		var = new RPCMicVar_1();
		var.read(xdr);
	}
}
