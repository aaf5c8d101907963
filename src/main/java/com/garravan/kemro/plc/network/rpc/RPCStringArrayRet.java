/*
 * Encodes a result code followed by a counted list of strings as XDR. write emits the int result,
 * then the element count, then each element, and read consumes that same sequence in the same
 * order. Elements are taken from RpcObjectPool while reading.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RPCStringArrayRet implements XDR {
	public int result;
	
	public RPCString[] field;

	public RPCStringArrayRet() {

	}

	// Methoden
	public void write(final RPCOutputStream output) throws RPCException, IOException {
		output.writeInt(result);
		// field must be non-null; its length is the count that read takes back before the
		// elements.
		output.writeInt(field.length); // Arraylänge schreiben

		for (int i = 0; i < field.length; i++)
			field[i].write(output); // in den Puffer schreiben
	}

	public void read(RPCInputStream input) throws RPCException, IOException {
		result = input.readInt();

		// dynamische Arraylänge
		int length = input.readInt();
		// A negative count from the stream is rejected before any element is read, while a count
		// of zero yields an empty array rather than null.
		if (length < 0) {
			throw new IOException("invalid array length: " + length);
		}

		List<RPCString> list = new ArrayList<RPCString>();
		for (int i = 0; i < length; i++) {
			RPCString s =  RpcObjectPool.getRPCStringObj();
            s.read(input);
            list.add(s);
        }
		field = list.toArray(new RPCString[list.size()]);

	}
}
