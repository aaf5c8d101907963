/*
 * Holds the reply to getFormat_1 in RPCSvClient: a status int followed by one format record, read
 * in the same order it is written.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSvFormatRet_1 implements XDR
{
	public int result;

	public RPCSvFormat_1 format;
	
	public void write(RPCOutputStream pOutputStream)
		throws RPCException, IOException
	{
		pOutputStream.writeInt(result);
		// format must be set before writing, as it is called without a null check.
		format.write(pOutputStream);
	}
	
	public void read(RPCInputStream pInputStream)
		throws RPCException, IOException
	{
		result = pInputStream.readInt();
		format = new RPCSvFormat_1();
		format.read(pInputStream);
	}
}
