/*
 * Request carrying a user name, a password and an RPCUserProfile_1, written in that order; read
 * creates a new profile object before decoding into it.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCNewUser_1 implements XDR {

	public String userName;
	public String password;
	public RPCUserProfile_1 profile;

	@Override
	public void write(RPCOutputStream __out) throws RPCException, IOException {
		__out.writeString(userName);
		__out.writeString(password);
		// profile must be non-null here, while the two strings are handed straight to the stream.
		profile.write(__out);
	}

	@Override
	public void read(RPCInputStream __in) throws RPCException, IOException {
		userName = __in.readString();
		password = __in.readString();
		profile = new RPCUserProfile_1();
		profile.read(__in);
	}

}
