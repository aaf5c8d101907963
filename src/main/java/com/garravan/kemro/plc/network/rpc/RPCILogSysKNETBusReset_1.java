/*
 * Records which of five conditions were flagged on a bus reset, as five booleans sent in a fixed
 * order. It is the payload of an ILOG_SYS_KNET_BUS_RESET entry. The flags are independent, so
 * several, or none, may be true at once.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogSysKNETBusReset_1 implements XDR {
	/*
	struct rpc_ilog_sys_kNetBusReset_1 {
		bool kNetWatchdog;
		bool functionCall;
		bool busBreak0;
		bool busBreak1;
		bool external;
	};
	 */
    public boolean kNetWatchdog;
    public boolean functionCall;
    public boolean busBreak_0;
    public boolean busBreak_1;
    public boolean external;

    /* (non-Javadoc)
     * @see com.garravan.jrpc.rpc.XDR#write(com.garravan.jrpc.rpc.RPCOutputStream)
     */
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		// Wire order is kNetWatchdog, functionCall, busBreak_0, busBreak_1, external; read uses
		// the same sequence, and reordering either side would silently swap flags.
		stream.writeBool(kNetWatchdog);
		stream.writeBool(functionCall);
		stream.writeBool(busBreak_0);
		stream.writeBool(busBreak_1);
		stream.writeBool(external);
	}

    /* (non-Javadoc)
     * @see com.garravan.jrpc.rpc.XDR#read(com.garravan.jrpc.rpc.RPCInputStream)
     */
	public void read(RPCInputStream stream) throws RPCException, IOException {
		kNetWatchdog = stream.readBool();
		functionCall = stream.readBool();
		busBreak_0 = stream.readBool();
		busBreak_1 = stream.readBool();
		external = stream.readBool();
	}
}
