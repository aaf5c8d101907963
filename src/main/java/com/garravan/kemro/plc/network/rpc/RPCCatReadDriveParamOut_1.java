/*
 * Decodes a reply holding a result code followed by per-drive result data. Read allocates both
 * objects anew and decodes result first, matching write. Both fields must be non-null for write.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatReadDriveParamOut_1 implements XDR {
	public RPCCatResult result;
	public RPCCatDriveResultData_1 data;

	public void write(RPCOutputStream stream) throws RPCException, IOException {
		result.write(stream);
		data.write(stream);
	}

	public void read(RPCInputStream stream) throws RPCException, IOException {
		result = new RPCCatResult();
		result.read(stream);
		data = new RPCCatDriveResultData_1();
		data.read(stream);
	}
}
