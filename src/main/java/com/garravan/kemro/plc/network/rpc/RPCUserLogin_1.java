/*
 * Login request: a full RPCUser_1 record followed by a password string; read builds a new
 * RPCUser_1 before decoding it, and write needs user to be set.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCUserLogin_1 implements XDR
{
	public RPCUser_1 user;
	public String password; // string s

	public void write(RPCOutputStream stream) throws RPCException, IOException
	{
		user.write(stream);
		stream.writeString(password);
	}

	public void read(RPCInputStream stream) throws RPCException, IOException
	{
		user = new RPCUser_1();
		user.read(stream);
		password = stream.readString();
	}
}
