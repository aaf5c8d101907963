/*
 * Holds the reply to getItemId_1 and getAbsItemId_1 in RPCSvClient: a status int and then one id,
 * decoded in the order they were written.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSvIdRet_1 implements XDR
{
	public int result;
	public RPCSvId_1 id;
	
	public void write(RPCOutputStream pOutputStream)
		throws RPCException, IOException
	{
		pOutputStream.writeInt(result);
		id.write(pOutputStream);
	}
	
	public void read(RPCInputStream pInputStream)
		throws RPCException, IOException
	{
		result = pInputStream.readInt();
		// Each read creates a new id object rather than filling an earlier one.
		id = new RPCSvId_1();
		id.read(pInputStream);
	}
}
