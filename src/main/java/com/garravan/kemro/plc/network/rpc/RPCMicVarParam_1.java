/*
 * Encodes an RPCMicVarObj_1 followed by a profile number, the reverse of the profile-first layout
 * in RPCMicParam_1; read decodes in the same order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCMicVarParam_1 implements XDR
{
	public RPCMicVarObj_1 data;

	public int profile;

	public RPCMicVarParam_1()
	{
	}

	public void write(RPCOutputStream xdr)
			throws RPCException, java.io.IOException
	{
		data.write(xdr);
		// profile follows the variable-length data, so read must finish decoding data before
		// reading it.
		xdr.writeInt(profile);
	}

	public void read(RPCInputStream xdr) throws RPCException,
			java.io.IOException
	{
		data = new RPCMicVarObj_1();
		data.read(xdr);
		profile = xdr.readInt();
	}
}
