/*
 * Carries one exception text as the entire payload of an ILOG_SYS_EXCEPTION entry, writing and
 * reading it as a single RPC string.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogSysException_1 implements XDR {
	/*
	struct rpc_ilog_sys_exception_1 {
    		string			exceptionString<>;		
	};
		*/

    public String	exceptionString;

    /* (non-Javadoc)
     * @see com.garravan.jrpc.rpc.XDR#write(com.garravan.jrpc.rpc.RPCOutputStream)
     */
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		// With only one field, the record's size on the wire depends solely on the encoded length
		// of this string.
		stream.writeString(exceptionString);
	}

    /* (non-Javadoc)
     * @see com.garravan.jrpc.rpc.XDR#read(com.garravan.jrpc.rpc.RPCInputStream)
     */
	public void read(RPCInputStream stream) throws RPCException, IOException {
		exceptionString = stream.readString();
	}
}
