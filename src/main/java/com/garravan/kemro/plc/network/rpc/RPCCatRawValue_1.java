/*
 * Encodes a request of a cpu int, a pos int and a raw byte payload. Read decodes them in that
 * order and takes the bytes from readBytes. value must be non-null before write.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatRawValue_1 implements XDR {
	public int cpu;
	public int pos;
	public byte[] value;

	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeInt(cpu);
		stream.writeInt(pos);
		stream.writeBytes(value);
	}
	
	public void read(RPCInputStream stream) throws RPCException, IOException {
		cpu = stream.readInt();
		pos = stream.readInt();
		value = stream.readBytes();
	}

}
