/*
 * Encodes and decodes a profile number followed by one nested RPCMicVar_1, with read consuming
 * fields in the same order write produces them.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCMicParam_1 implements XDR
{
	public int profile;


	public RPCMicVar_1 var;

	public RPCMicParam_1()
	{
	}

	public void write(RPCOutputStream xdr)
			throws RPCException, java.io.IOException
	{
		xdr.writeInt(profile);
		// var must be assigned before write, otherwise a NullPointerException is thrown after
		// profile is already on the stream.
		var.write(xdr);
	}

	public void read(RPCInputStream xdr) throws RPCException,
			java.io.IOException
	{
		profile = xdr.readInt();
		// read always allocates a fresh RPCMicVar_1, replacing whatever var held before.
		var = new RPCMicVar_1();
		var.read(xdr);
	}
}
