/*
 * Adds RPC encoding to ILogUserAction by carrying a single int, value, read and written as one XDR
 * int.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;
import com.garravan.kemro.plc.network.ILogUserAction;

import java.io.IOException;

public class RPCILogUserAction extends ILogUserAction implements XDR {

	public int value;
	
	/** (non-Javadoc)
	 * @see com.garravan.jrpc.rpc.XDR#read(com.garravan.jrpc.rpc.RPCInputStream)
	 */
	public void read(RPCInputStream in) throws RPCException, IOException {
		// read appears before write here, but both touch only this one int, so the wire form is
		// four bytes either way.
		value = in.readInt();
	}

	/** (non-Javadoc)
	 * @see com.garravan.jrpc.rpc.XDR#write(com.garravan.jrpc.rpc.RPCOutputStream)
	 */
	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(value);
	}
}
