/*
 * Moves a trace-node reply over XDR as a handle int, the nested node info, then the boolean
 * result; read takes the fields in the order write puts them.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Reply of the same layout as rpc_UosTraceGetFirstEventHdl_out: nodeHdl, info, retVal.
 */
public class rpc_UosTraceGetEventHdl_out implements XDR {
	public int nodeHdl;
	/**
	 * Created up front because read fills this object in place rather than replacing it.
	 */
	public rpc_TUosTraceNodeInfo info = new rpc_TUosTraceNodeInfo();
	public boolean retVal;

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(nodeHdl);
		info.write(out);
		out.writeBool(retVal);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		nodeHdl = in.readInt();
		info.read(in);
		retVal = in.readBool();
	}
}
