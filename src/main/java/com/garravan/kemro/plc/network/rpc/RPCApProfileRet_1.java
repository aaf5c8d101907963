/*
 * Encodes and decodes a reply as an XDR int followed by one nested RPCApProfile_1. read always
 * builds a fresh profile. write needs profile to be set, or it throws NullPointerException after
 * the result int has already gone out.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Reply record: a result int, then the profile.
 */
public class RPCApProfileRet_1 implements XDR
{
	public int result;

	public RPCApProfile_1 profile;

	public RPCApProfileRet_1()
	{
	}

	public void write(RPCOutputStream xdr) throws RPCException, IOException
	{
		xdr.writeInt(result);
		profile.write(xdr);
	}

	public void read(RPCInputStream xdr) throws RPCException, IOException
	{
		result = xdr.readInt();
		profile = new RPCApProfile_1();
		profile.read(xdr);
	}
}
