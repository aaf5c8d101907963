/*
 * Carries a plausibility check reply: the result int, the finished bool, then a count-prefixed
 * array of variable ids, each encoded by RPCSvId_1. write and read keep this exact order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * The result int, the finished bool, then the counted ids of the implausible variables.
 */
public class RPCSvPlausCheckRet_1 implements XDR
{
	public int result;
	public boolean finished;
	public RPCSvId_1 ids[];

	public void write(RPCOutputStream os) throws RPCException, IOException
	{
		os.writeInt(result);
		os.writeBool(finished);
		os.writeInt(ids.length);
		for(int i=0;i<ids.length;i++)
			ids[i].write(os);
	}

	public void read(RPCInputStream is) throws RPCException, IOException
	{
		result = is.readInt();
		finished = is.readBool();
		int size = is.readInt();
		// A negative count throws IOException before allocation; a zero count gives an empty
		// array.
		if(size < 0)
			throw new IOException("invalid array length: " + size);
		ids = new RPCSvId_1[size];
		for(int i=0;i<size;i++)
		{
			// Each id is a fresh object filled by its own read.
			ids[i] = new RPCSvId_1();
			ids[i].read(is);
		}
	}
}
