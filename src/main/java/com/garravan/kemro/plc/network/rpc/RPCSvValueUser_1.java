/*
 * Pairs a loginID with one RPCSvValue_1 on the XDR stream, with loginID first.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSvValueUser_1 implements XDR
{
	public int loginID;
	public RPCSvValue_1 value;

	public void write(RPCOutputStream os) throws RPCException, IOException
	{
		os.writeInt(loginID);
		value.write(os);
	}
	
	public void read(RPCInputStream is) throws RPCException, IOException
	{
		loginID = is.readInt();
		// The value comes from RpcSvValuePool rather than being a new object, and read fills it in
		// place.
		value = RpcSvValuePool.getSvValueObj();
		value.read(is);
	}
}
