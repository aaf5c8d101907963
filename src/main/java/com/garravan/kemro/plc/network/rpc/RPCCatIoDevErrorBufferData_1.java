/*
 * Sends a list of error entries of any length as a count followed by each entry's own encoding,
 * and rebuilds the array from that layout on read.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCCatIoDevErrorBufferData_1 implements XDR { 

	public RPCCatIoDevErrorBuffer_1[] errBuf;

	public void write(RPCOutputStream os) throws RPCException,java.io.IOException {
		os.writeInt(errBuf.length);
		for ( int i=0; i < errBuf.length; i++ )
			errBuf[i].write(os);
	}
	
	public void read(RPCInputStream is) throws RPCException,java.io.IOException {
		// A negative count is rejected and zero gives an empty array; for a count of 2 the stream
		// holds one count int and then two entries of four ints each.
		int errBuf_len = is.readInt();
		if (errBuf_len < 0)
			throw new java.io.IOException("invalid array length: " + errBuf_len);
		// The list grows only with entries actually read, rather than being sized from the
		// received count up front.
		java.util.List<RPCCatIoDevErrorBuffer_1> entries = new java.util.ArrayList<RPCCatIoDevErrorBuffer_1>();
		for ( int i=0; i < errBuf_len; i++) {
			RPCCatIoDevErrorBuffer_1 entry = new RPCCatIoDevErrorBuffer_1();
			entry.read(is);
			entries.add(entry);
		}
		errBuf = entries.toArray(new RPCCatIoDevErrorBuffer_1[entries.size()]);
	}
}
