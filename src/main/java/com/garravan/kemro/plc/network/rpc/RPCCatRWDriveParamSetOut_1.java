/*
 * Decodes a reply holding a result code followed by a per-drive result union. Both fields must be
 * non-null for write. Read allocates fresh instances and decodes result before drive, matching the
 * write order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatRWDriveParamSetOut_1 implements XDR {

	public RPCCatResult result;
	public RPCCatRWDriveParamSetResult_1 drive;
	
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		result.write(stream);
		drive.write(stream);
	}
	
	public void read(RPCInputStream stream) throws RPCException, IOException {
		result = new RPCCatResult();
		result.read(stream);
		drive = new RPCCatRWDriveParamSetResult_1();
		drive.read(stream);
	}
}
