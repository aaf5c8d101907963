/*
 * Wraps one int status as a single XDR int, with constants for its known codes.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSvVarStatus implements XDR
{
	public final static int SV_STATUS_OK = 0;
	public final static int SV_NOTDECLARED = 1;
	public final static int SV_NOTPLAUSIBLE = 2;
		
	/**
	 * read stores whatever int arrives, without checking it against the SV_ constants.
	 */
	public int value;
		
	public void write(RPCOutputStream os) throws RPCException, IOException
	{
		os.writeInt(value);
	}
	
	public void read(RPCInputStream is) throws RPCException, IOException
	{
		value = is.readInt();
	}
}
