/*
 * Carries a result code followed by one RPCMicProfile_1. read decodes the code first and then
 * rebuilds the nested profile, matching the order write uses.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCMicProfileRet_1 implements XDR
{
	public int result;

	public RPCMicProfile_1 profile;

	public RPCMicProfileRet_1()
	{
	}

	public void write(RPCOutputStream xdr)
			throws RPCException, java.io.IOException
	{
		xdr.writeInt(result);
		// profile must be non-null when writing; the result code is already written before this
		// call can fail.
		profile.write(xdr);
	}

	public void read(RPCInputStream xdr) throws RPCException,
			java.io.IOException
	{
		result = xdr.readInt();
		profile = new RPCMicProfile_1();
		profile.read(xdr);
	}
}
