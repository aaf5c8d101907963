/*
 * Serializes two XDR doubles, an int and a nested RPCApVar_1 in one fixed order, and read mirrors
 * it field by field. Swapping any two writes would shift every later field. read always replaces
 * var with a new instance, and write requires var to be set.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Two doubles for an xy curve: lower, upper, profile, then the curve reference.
 */
public class RPCApVarDouble2_1 implements XDR
{
	public double lower;

	public double upper;

	public int profile;

	public RPCApVar_1 var;

	public RPCApVarDouble2_1()
	{
	}

	public void write(RPCOutputStream xdr) throws RPCException, IOException
	{
		xdr.writeDouble(lower);
		xdr.writeDouble(upper);
		xdr.writeInt(profile);
		var.write(xdr);
	}

	public void read(RPCInputStream xdr) throws RPCException, IOException
	{
		lower = xdr.readDouble();
		upper = xdr.readDouble();
		profile = xdr.readInt();
		var = new RPCApVar_1();
		var.read(xdr);
	}
}
