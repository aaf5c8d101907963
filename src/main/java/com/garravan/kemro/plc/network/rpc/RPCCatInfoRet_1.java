/*
 * Pairs a result with one RPCCatInfo_1 entry, result first on the stream, and write needs both
 * fields to be non-null.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * rpc struct CAT_InfoRet_1_t
 */
public class RPCCatInfoRet_1 implements XDR {

	public RPCCatResult result;
	public RPCCatInfo_1 info;

	@Override
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		result.write(stream);
		info.write(stream);
	}

	@Override
	public void read(RPCInputStream stream) throws RPCException, IOException {
		result = new RPCCatResult();
		result.read(stream);
		// The info object is obtained from RpcCatInfoPool instead of being constructed here, and
		// its own read then fills it from the stream.
		info = RpcCatInfoPool.getRpcCatInfoObj();
		info.read(stream);
	}

}
