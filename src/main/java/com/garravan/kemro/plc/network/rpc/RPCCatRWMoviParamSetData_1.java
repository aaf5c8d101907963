/*
 * Encodes the movi arm of a request: an execute flag, an axis handle and a file name, in that
 * fixed order. fileName goes straight to writeString, and read replaces it with the decoded
 * string.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatRWMoviParamSetData_1 implements XDR {
	public boolean execute;
	public int axisHandle;
	public String fileName;

	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeBool(execute);
		stream.writeInt(axisHandle);
		stream.writeString(fileName);
	}

	public void read(RPCInputStream stream) throws RPCException, IOException {
		execute = stream.readBool();
		axisHandle = stream.readInt();
		fileName = stream.readString();
	}
}
