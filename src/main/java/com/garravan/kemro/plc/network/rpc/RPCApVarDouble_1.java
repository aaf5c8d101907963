/*
 * Writes an XDR double, an int and then the nested RPCApVar_1, and read takes them back in the
 * same order. The reference comes last, so read creates the new RPCApVar_1 only after both scalars
 * are decoded.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * A double value for an xy curve: value, profile, then the curve reference.
 */
public class RPCApVarDouble_1 implements XDR
{
	public double value;

	public int profile;

	public RPCApVar_1 var;

	public RPCApVarDouble_1()
	{
	}

	public void write(RPCOutputStream xdr) throws RPCException, IOException
	{
		xdr.writeDouble(value);
		xdr.writeInt(profile);
		var.write(xdr);
	}

	public void read(RPCInputStream xdr) throws RPCException, IOException
	{
		value = xdr.readDouble();
		profile = xdr.readInt();
		var = new RPCApVar_1();
		var.read(xdr);
	}
}
