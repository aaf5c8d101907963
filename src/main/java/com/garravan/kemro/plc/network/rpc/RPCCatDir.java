package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * RPC enum CAT_Dir_t: the direction of a seek from a node.
 */
public class RPCCatDir implements XDR {

	public int value;

	public static final int CAT_SEEK_FIRST  = 0; /**< first child */
	public static final int CAT_SEEK_LAST   = 1; /**< last child */
	public static final int CAT_SEEK_PREV   = 2; /**< previous sibling */
	public static final int CAT_SEEK_NEXT   = 3; /**< next sibling */
	public static final int CAT_SEEK_PARENT = 4; /**< parent */

	@Override
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeInt(value);
	}

	@Override
	public void read(RPCInputStream stream) throws RPCException, IOException {
		value = stream.readInt();
	}

}
