/*
 * Wraps a format-type code as one int on the RPC stream, and the four constants name the codes 1
 * to 4.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
  * enum definition
  *
  */

public class RPCSvFormatType implements XDR
{
	public static final int SV_NUMBER = 1;
	public static final int SV_STRING = 2;
	public static final int SV_TEXT = 3;
	public static final int SV_SYMBOL = 4;

	public int value;
	
	public void write(RPCOutputStream pOutputStream)
		throws RPCException, IOException
	{
		pOutputStream.writeInt(value);
	}
	
	public void read(RPCInputStream pInputStream)
		throws RPCException, IOException
	{
		value = pInputStream.readInt();
	}

}
