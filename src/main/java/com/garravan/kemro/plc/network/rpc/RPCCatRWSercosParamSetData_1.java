/*
 * Encodes the sercos arm of a request: a device handle, an execute flag, a cookie int and a file
 * name, in that order. The reply arm also has a cookie field, but nothing here links the two.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatRWSercosParamSetData_1 implements XDR {
	public int deviceHdl;
	public boolean execute;
	public int cookie;
	public String fileName;
	
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeInt(deviceHdl);
		stream.writeBool(execute);
		stream.writeInt(cookie);
		stream.writeString(fileName);
	}
	
	public void read(RPCInputStream stream) throws RPCException, IOException {
		deviceHdl = stream.readInt();
		execute = stream.readBool();
		cookie = stream.readInt();
		fileName = stream.readString();
	}
}
