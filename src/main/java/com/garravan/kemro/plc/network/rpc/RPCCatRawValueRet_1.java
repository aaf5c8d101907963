/*
 * Decodes a reply holding a result code followed by a raw byte payload. Read creates a new
 * RPCCatResult, then takes the byte array from readBytes. value must be set before write.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatRawValueRet_1 implements XDR {

	public RPCCatResult result;
	public byte[] value;
	
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		result.write(stream);
		stream.writeBytes(value);
	}

	public void read(RPCInputStream stream) throws RPCException, IOException {
		result = new RPCCatResult();
		result.read(stream);
		value = stream.readBytes();
	}
}
