/*
 * Encodes a write of values on behalf of one login: loginID first, then the count, then each
 * RPCSvValue_1 record in turn.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * The login id of the writing user, then a counted list of values.
 */
public class RPCSvValuesUser_1 implements XDR
{
	public int loginID;
	public RPCSvValue_1 value[];

	public void write(RPCOutputStream os) throws RPCException, IOException
	{
		os.writeInt(loginID);
		os.writeInt(value.length);
		for(int i=0;i<value.length;i++)
			value[i].write(os);
	}

	public void read(RPCInputStream is) throws RPCException, IOException
	{
		loginID = is.readInt();
		int size = is.readInt();
		if(size < 0)
			throw new IOException("invalid array length: " + size);
		value = new RPCSvValue_1[size];
		for(int i=0;i<size;i++)
		{
			// Elements are checked out of RpcSvValuePool rather than constructed, so each decoded
			// value is a pooled object.
			value[i] = RpcSvValuePool.getSvValueObj();
			value[i].read(is);
		}
	}
}
