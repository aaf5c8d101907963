/*
 * Carries three strings and two ints across the RPC stream in XDR form. write and read handle the
 * fields in the same fixed order, so that order is the wire layout and both methods must change
 * together.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSvUnit_1 implements XDR
{
	public String name;
	public String fileName;
	public String transformClass;
	public int divisor;
	public int multiplier;
	
	public void write(RPCOutputStream os) throws RPCException, IOException
	{
		os.writeString(name);
		os.writeString(fileName);
		os.writeString(transformClass);
		os.writeInt(divisor);
		os.writeInt(multiplier);
	}
	
	public void read(RPCInputStream is) throws RPCException, IOException
	{
		name = is.readString();
		fileName = is.readString();
		transformClass = is.readString();
		divisor = is.readInt();
		multiplier = is.readInt();
	}
}
