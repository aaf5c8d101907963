/*
 * Transfers an index and a 20-byte software version block, idx first and then the bytes, with read
 * mirroring write.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCCatIoDevSwInfoExtData_1 implements XDR { 

	public int idx;
	public byte[] swVersion;

	public void write(RPCOutputStream os) throws RPCException,java.io.IOException {
		os.writeInt(idx);
		// Both sides use the count 20 for swVersion.
		os.writeBytes(swVersion, 20);
	}
	
	public void read(RPCInputStream is) throws RPCException,java.io.IOException {
		idx = is.readInt();
		swVersion = is.readBytes(20);
	}
}
