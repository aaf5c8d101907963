package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * cpuId is always sent before the action, so this layout only matches a peer whose struct includes
 * the cpuId field.
 */
public class RPCILogSystemMessage_1 implements XDR {
/*
struct rpc_ilog_system_message_1 {
        int     cpuId;  //use ifdef ILOG_MULTIPROCESSOR cpu id is the first entry of this struct, if the compile switch is used
        rpc_ilog_sys_action_obj_1 systemAction;
};
*/

    /** use ifdef ILOG_MULTIPROCESSOR cpu id is the first entry of this struct, if the compile switch is used */
    public int cpuId;

    public RPCILogSysActionObj_1 systemAction;

    /* (non-Javadoc)
     * @see com.garravan.jrpc.rpc.XDR#write(com.garravan.jrpc.rpc.RPCOutputStream)
     */
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeInt(cpuId);
		// systemAction must be non-null; its own write adds the action code and payload.
		systemAction.write(stream);
	}

    /* (non-Javadoc)
     * @see com.garravan.jrpc.rpc.XDR#read(com.garravan.jrpc.rpc.RPCInputStream)
     */
	public void read(RPCInputStream stream) throws RPCException, IOException {
        cpuId = stream.readInt();
        systemAction = new RPCILogSysActionObj_1();
		systemAction.read(stream);
	}
}
