/*
 * Carries one device record, three ints and then two reserved ints, across the RPC streams, with
 * read taking the fields in the order write sends them.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCCatIoDevData_1 implements XDR { 

	public int addr;
	public int detected;
	public int active;
	public int[] reserved;

	public void write(RPCOutputStream os) throws RPCException,java.io.IOException {
		os.writeInt(addr);
		os.writeInt(detected);
		os.writeInt(active);
		// reserved needs at least two entries, and any entries after the second are not sent.
		for ( int i=0; i < 2; i++ )
			os.writeInt(reserved[i]);
	}
	
	public void read(RPCInputStream is) throws RPCException,java.io.IOException {
		addr = is.readInt();
		detected = is.readInt();
		active = is.readInt();
		reserved = new int[2];
		for ( int i=0; i < reserved.length; i++ )
        		reserved[i] = is.readInt();
	}
}
