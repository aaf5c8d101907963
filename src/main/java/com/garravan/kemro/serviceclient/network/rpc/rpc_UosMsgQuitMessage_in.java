/*
 * Request that identifies one message by a nested rpc_TUosMsgClass plus three ints, compNr, msgNr
 * and instNr. The class record is encoded first, then the ints in declaration order.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgQuitMessage_in implements XDR {

	public void write(RPCOutputStream out) throws RPCException, IOException {
		classId.write(out);
		out.writeInt(this.compNr);
		out.writeInt(this.msgNr);
		out.writeInt(this.instNr);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException {
		this.classId.read(in);
		this.compNr = in.readInt();
		this.msgNr = in.readInt();
		this.instNr = in.readInt();
	}

	/**
	 * Created at construction so read can fill it in place; setting it to null would make both
	 * read and write throw a NullPointerException.
	 */
	public rpc_TUosMsgClass classId = new rpc_TUosMsgClass();
	public int compNr;
	public int msgNr;
	public int instNr;
}
