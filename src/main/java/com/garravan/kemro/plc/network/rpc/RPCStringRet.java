/*
 * Pairs an int result with a single string for XDR transfer; write and read both handle result
 * first and name second, and the two sides must keep that order for the values to line up.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCStringRet  implements XDR {
	public int result;
	public String name;
	
	public RPCStringRet() {
		
	}

	// Methoden
	public void write(final RPCOutputStream output) throws RPCException, IOException {
		output.writeInt(result);
		output.writeString(name);
	}

	public void read(RPCInputStream input) throws RPCException, IOException {
		result = input.readInt();
		name = input.readString();
	}
}
