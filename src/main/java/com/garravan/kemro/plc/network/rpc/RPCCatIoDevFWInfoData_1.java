/*
 * Transfers a firmware version as a fixed 20-byte block.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCCatIoDevFWInfoData_1 implements XDR { 

	public byte[] fwVersion;

	public void write(RPCOutputStream os) throws RPCException,java.io.IOException {
		// The count 20 is passed to both writeBytes and readBytes, so the two sides must keep it
		// equal.
		os.writeBytes(fwVersion, 20);
	}
	
	public void read(RPCInputStream is) throws RPCException,java.io.IOException {
		fwVersion = is.readBytes(20);
	}
}
