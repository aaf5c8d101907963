/*
 * Serializes a record whose only content is the int field dummy, so the whole record is one XDR
 * int on the stream.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogSwChange_1 implements XDR {	
/*
	typedef char RPCILogSwChangeObj_1;
	struct rpc_ilog_sw_change_1 {
		char   dummy;
	};
*/

    public int dummy;

	/* (non-Javadoc)
	 * @see com.garravan.jrpc.rpc.XDR#write(com.garravan.jrpc.rpc.RPCOutputStream)
	 */
	public void write(RPCOutputStream stream) throws RPCException, IOException {
        // read must take back exactly this one int, or anything that follows in the enclosing
        // message is misaligned.
        stream.writeInt(dummy);
	}

	/* (non-Javadoc)
	 * @see com.garravan.jrpc.rpc.XDR#read(com.garravan.jrpc.rpc.RPCInputStream)
	 */
	public void read(RPCInputStream stream) throws RPCException, IOException {
        dummy = stream.readInt();
	}
}
