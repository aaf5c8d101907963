/*
 * Serializes a counted int array in XDR: first the length as an int, then each element in order.
 * read mirrors write, so a round trip gives back an array of the same length and contents.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * A counted list of ints: one result code per item of a list request.
 */
public class RPCIntsRet implements XDR
{
	public int ret[];

	public void write(RPCOutputStream os) throws RPCException, IOException
	{
		os.writeInt(ret.length);
		for(int i=0;i<ret.length;i++)
			os.writeInt(ret[i]);
	}

	public void read(RPCInputStream is) throws RPCException, IOException
	{
		int size = is.readInt();
		// A negative count is refused before allocating, so a bad length never reaches new
		// int[size]; a zero count gives an empty array.
		if(size < 0)
			throw new IOException("invalid array length: " + size);
		ret = new int[size];
		for(int i=0;i<size;i++)
			ret[i] = is.readInt();
	}
}
