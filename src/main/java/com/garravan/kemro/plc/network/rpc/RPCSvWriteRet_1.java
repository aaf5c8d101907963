/*
 * Encodes an int result followed by the boolean plaus flag. read and write use this same order,
 * which is the wire layout.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSvWriteRet_1 implements XDR
{
	public int result;
	public boolean plaus;

	public void write(RPCOutputStream os) throws RPCException, IOException
	{
		os.writeInt(result);
		os.writeBool(plaus);
	}
	
	public void read(RPCInputStream is) throws RPCException, IOException
	{
		result = is.readInt();
		plaus = is.readBool();
	}
}
