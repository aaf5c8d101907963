/*
 * Describes a software timeout as a task name, an int prior and an int timeoutTimeMs, forming the
 * payload of an ILOG_SYS_SW_TIMEOUT entry.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogSysSWTimeout_1 implements XDR {

		/*
	struct rpc_ilog_sys_SWTimeout_1 {
		string		taskName<>;
		int 		prior;
		int			timeoutTimeMs;
	};
		 */

    public String	taskName;
    public int		prior;
    public int		timeoutTimeMs;

    /* (non-Javadoc)
     * @see com.garravan.jrpc.rpc.XDR#write(com.garravan.jrpc.rpc.RPCOutputStream)
     */
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		// The string comes first, then the two ints; read consumes them in this order, so write
		// and read must change together.
		stream.writeString(taskName);
		stream.writeInt(prior);
		stream.writeInt(timeoutTimeMs);
	}

    /* (non-Javadoc)
     * @see com.garravan.jrpc.rpc.XDR#read(com.garravan.jrpc.rpc.RPCInputStream)
     */
	public void read(RPCInputStream stream) throws RPCException, IOException {
		taskName = stream.readString();
		prior = stream.readInt();
		timeoutTimeMs = stream.readInt();
	}
}
