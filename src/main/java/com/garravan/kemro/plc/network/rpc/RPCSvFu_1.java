/*
 * Encodes one int on the RPC stream; read and write use the same single field, so the object
 * passes through a stream and back unchanged.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSvFu_1 implements XDR
{
	public int dummy; // placeholder value, the only field transferred
	
	public void write(RPCOutputStream pOutputStream)
		throws RPCException, IOException
	{
		pOutputStream.writeInt(dummy);
	}
	
	public void read(RPCInputStream pInputStream)
		throws RPCException, IOException
	{
		dummy = pInputStream.readInt();
	}
}
