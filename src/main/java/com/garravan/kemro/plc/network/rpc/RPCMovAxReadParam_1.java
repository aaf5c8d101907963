/*
 * Request carrying an execute flag, an int axisHandle and a target file name string, serialized
 * field by field in that order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMovAxReadParam_1 implements XDR {

	public boolean execute;
	public int axisHandle;
	public String targetFileName;

	@Override
	public void write(RPCOutputStream __out) throws RPCException, IOException {
		__out.writeBool(execute);
		__out.writeInt(axisHandle);
		// The name is written last and read last, so read must consume the bool and int first for
		// the string to line up.
		__out.writeString(targetFileName);
	}

	@Override
	public void read(RPCInputStream __in) throws RPCException, IOException {
		execute = __in.readBool();
		axisHandle = __in.readInt();
		targetFileName = __in.readString();
	}

}
