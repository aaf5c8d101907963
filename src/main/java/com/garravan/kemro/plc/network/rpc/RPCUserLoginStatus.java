/*
 * Wraps a login status code as one XDR int, with three named values: granted, pending and denied.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCUserLoginStatus implements XDR
{
	public static final int USER_LOGIN_GRANTED = 0;
	public static final int USER_LOGIN_PENDING = 1;
	public static final int USER_LOGIN_DENIED = 2;

	/**
	 * read makes no check, so any other integer is stored as is.
	 */
	public int value; // signed integer i RPCUserLoginStatus

	public void write(RPCOutputStream stream) throws RPCException, IOException
	{
		stream.writeInt(value);
	}

	public void read(RPCInputStream stream) throws RPCException, IOException
	{
		value = stream.readInt();
	}
}
