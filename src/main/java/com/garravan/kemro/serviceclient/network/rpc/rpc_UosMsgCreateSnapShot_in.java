/*
 * Serializes two ints, classMask then startIndex, and read restores them in that order; both ends
 * must use this order or the two values trade places.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgCreateSnapShot_in implements XDR {


	public int classMask;
	public int startIndex;



	public rpc_UosMsgCreateSnapShot_in() {}

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(classMask);
		out.writeInt(startIndex);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		classMask = in.readInt();
		startIndex = in.readInt();
	}

}
