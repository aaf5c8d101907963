/*
 * Request with the same layout as RPCMovAxReadParam_1 but carrying a source file name: execute
 * flag, int axisHandle and string, encoded and decoded in that order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMovAxWriteParam_1 implements XDR {

	public boolean execute;
	public int axisHandle;
	public String sourceFileName;

	@Override
	public void write(RPCOutputStream __out) throws RPCException, IOException {
		__out.writeBool(execute);
		__out.writeInt(axisHandle);
		// Read must consume the fields in this exact sequence for the name to line up.
		__out.writeString(sourceFileName);
	}

	@Override
	public void read(RPCInputStream __in) throws RPCException, IOException {
		execute = __in.readBool();
		axisHandle = __in.readInt();
		sourceFileName = __in.readString();
	}

}
