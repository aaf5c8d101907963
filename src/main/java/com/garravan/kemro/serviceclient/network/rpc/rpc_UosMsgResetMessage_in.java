/*
 * Request with the same layout as the quit-message request: a nested rpc_TUosMsgClass followed by
 * compNr, msgNr and instNr, encoded in that order.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgResetMessage_in implements XDR {

	public void write(RPCOutputStream out) throws RPCException, IOException {
		classId.write(out);
		out.writeInt(this.compNr);
		out.writeInt(this.msgNr);
		out.writeInt(this.instNr);
	}
	
	/**
	 * classId must be consumed first, because the three ints follow its encoding in the stream.
	 */
	public void read(RPCInputStream in) throws RPCException, IOException {
		this.classId.read(in);
		this.compNr = in.readInt();
		this.msgNr = in.readInt();
		this.instNr = in.readInt();
	}

	/**
	 * Instantiated eagerly; both read and write call into it without a null check.
	 */
	public rpc_TUosMsgClass classId = new rpc_TUosMsgClass();
	public int compNr;
	public int msgNr;
	public int instNr;
}
