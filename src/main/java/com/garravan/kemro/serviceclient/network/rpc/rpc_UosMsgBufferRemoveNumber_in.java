/*
 * Sends an int hdl, then the nested rpc_TUosMsgBufferIterNumber in nr, then an int removeParam,
 * and read takes them back in that same order.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgBufferRemoveNumber_in implements XDR {


	public int hdl;
	/**
	 * Allocated with the object because read fills this instance in place, so it must not be null
	 * when read runs.
	 */
	public rpc_TUosMsgBufferIterNumber nr = new  rpc_TUosMsgBufferIterNumber(); 
	public int removeParam;



	public rpc_UosMsgBufferRemoveNumber_in() {}

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(hdl);
		nr.write(out);
		out.writeInt(removeParam);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		hdl = in.readInt();
		nr.read(in);
		removeParam = in.readInt();
	}

}
