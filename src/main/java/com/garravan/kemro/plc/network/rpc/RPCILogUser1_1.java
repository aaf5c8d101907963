/*
 * Sends and receives a record whose only content is the int field dummy, so the whole record is a
 * single XDR int on the stream.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogUser1_1 implements XDR {

	/*
	
	struct rpc_ilog_user_1_1 {
    int    dummy;
};

*/

    public int dummy;

    /* (non-Javadoc)
     * @see com.garravan.jrpc.rpc.XDR#write(com.garravan.jrpc.rpc.RPCOutputStream)
     */
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		// read must pull back exactly this one int to keep the stream aligned.
		stream.writeInt(dummy);
	}

    /* (non-Javadoc)
     * @see com.garravan.jrpc.rpc.XDR#read(com.garravan.jrpc.rpc.RPCInputStream)
     */
	public void read(RPCInputStream stream) throws RPCException, IOException {
		dummy = stream.readInt();
	}

}
