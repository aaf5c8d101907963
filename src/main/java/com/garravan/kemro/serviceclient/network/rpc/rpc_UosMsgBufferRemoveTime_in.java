/*
 * Sends an int hdl, then the nested rpc_TUosMsgBufferIterTime in time, then an int removeParam,
 * and read consumes them in that same order.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgBufferRemoveTime_in implements XDR {


	public int hdl;
	/**
	 * Created up front because read decodes into this existing instance rather than assigning a
	 * new one.
	 */
	public rpc_TUosMsgBufferIterTime time = new  rpc_TUosMsgBufferIterTime(); 
	public int removeParam;



	public rpc_UosMsgBufferRemoveTime_in() {}

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(hdl);
		time.write(out);
		out.writeInt(removeParam);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		hdl = in.readInt();
		time.read(in);
		removeParam = in.readInt();
	}

}
