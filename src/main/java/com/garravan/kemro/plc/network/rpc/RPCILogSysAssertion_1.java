/*
 * Holds an assertion report as a module name string followed by an int, and moves both to and from
 * an RPC stream in that order; it is the payload of an ILOG_SYS_ASSERTION entry.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogSysAssertion_1 implements XDR {
	/*
	struct rpc_ilog_sys_assertion_1 {
    		string		modulName<>;
     		int 			lineNr;
	};

	 */

    public String	modulName;
    public int     lineNr;

    /* (non-Javadoc)
     * @see com.garravan.jrpc.rpc.XDR#write(com.garravan.jrpc.rpc.RPCOutputStream)
     */
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		// The string goes before the int; read mirrors this order, so both sides must change
		// together.
		stream.writeString(modulName);
		stream.writeInt(lineNr);
	}

    /* (non-Javadoc)
     * @see com.garravan.jrpc.rpc.XDR#read(com.garravan.jrpc.rpc.RPCInputStream)
     */
	public void read(RPCInputStream stream) throws RPCException, IOException {
		modulName = stream.readString();
		lineNr = stream.readInt();
	}
}
