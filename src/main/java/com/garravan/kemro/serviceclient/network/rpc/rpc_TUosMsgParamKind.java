package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Kind of a message parameter, carried as the bare int in value (0 int, 1 float, 2 string,
 * 3 memory, 4 wide string, 5 uint32, 6 double, 7 uint64).
 */
public class rpc_TUosMsgParamKind implements XDR {
	public int value;

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(value);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		value = in.readInt();
	}
}
