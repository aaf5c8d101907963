/*
 * Serializes an event id as a nested RPCSvId_1, then an XDR count and that many RPCEvValue_1
 * records. read follows the same order and rebuilds both the id and the array from scratch.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * An event to set: its id, then the counted values that go with it.
 */
public class RPCEv_1 implements XDR
{
	public RPCSvId_1 eventId;
	public RPCEvValue_1 value[];

	public void write(RPCOutputStream os) throws RPCException, IOException
	{
		eventId.write(os);
		os.writeInt(value.length);
		for(int i=0;i<value.length;i++)
			value[i].write(os);
	}

	public void read(RPCInputStream is) throws RPCException, IOException
	{
		eventId = new RPCSvId_1();
		eventId.read(is);
		int size = is.readInt();
		// A negative size is refused before allocation. Zero gives an empty array, which write
		// sends back as a lone count of 0.
		if(size < 0)
			throw new IOException("invalid array length: " + size);
		value = new RPCEvValue_1[size];
		for(int i=0;i<size;i++)
		{
			value[i] = new RPCEvValue_1();
			value[i].read(is);
		}
	}
}
