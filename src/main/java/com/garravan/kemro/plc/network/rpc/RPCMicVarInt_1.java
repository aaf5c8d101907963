/*
 * Encodes an int value, a profile number and a nested RPCMicVar_1 in that order; read restores the
 * same order and allocates a new var.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCMicVarInt_1 implements XDR
{
	public int value;

	public int profile;

	public RPCMicVar_1 var;

	public RPCMicVarInt_1()
	{
	}

	public void write(RPCOutputStream xdr)
			throws RPCException, java.io.IOException
	{
		xdr.writeInt(value);
		xdr.writeInt(profile);
		// Unlike in RPCMicVarInt2_1, var starts null, so it must be assigned before write.
		var.write(xdr);
	}

	public void read(RPCInputStream xdr) throws RPCException,
			java.io.IOException
	{
		value = xdr.readInt();
		profile = xdr.readInt();
		var = new RPCMicVar_1();
		var.read(xdr);
	}
}
