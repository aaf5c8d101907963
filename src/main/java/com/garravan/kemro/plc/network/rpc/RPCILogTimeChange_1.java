/*
 * Records a clock change as two 64-bit values, the time before and after, sent as XDR hypers in
 * old-then-new order; it is the payload of an ILOG_SYS_TIME_CHANGE entry.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogTimeChange_1 implements XDR {
	/*
	struct rpc_ilog_time_change_1 {
    	hyper		oldTime;
     	hyper		newTime;
		};
	
	 */

    public long oldTime;
    /**
     * Both values pass through unchanged with no unit conversion here, so sender and receiver must
     * agree on the unit.
     */
    public long newTime;

    /* (non-Javadoc)
     * @see com.garravan.jrpc.rpc.XDR#write(com.garravan.jrpc.rpc.RPCOutputStream)
     */
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeHyper(oldTime);
		stream.writeHyper(newTime);
	}

    /* (non-Javadoc)
     * @see com.garravan.jrpc.rpc.XDR#read(com.garravan.jrpc.rpc.RPCInputStream)
     */
	public void read(RPCInputStream stream) throws RPCException, IOException {
		oldTime = stream.readHyper();
		newTime = stream.readHyper();
	}
}
