/*
 * Decodes a reply with an overall result code, then a count-prefixed list of per-drive replies.
 * Each entry carries its own result code besides the overall one.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RPCCatReadDriveParamOuts_1 implements XDR {
	public RPCCatResult result;
	public RPCCatReadDriveParamOut_1[] param;

	public void write(RPCOutputStream stream) throws RPCException, IOException {
		result.write(stream);
		stream.writeInt(param.length);
		for (int i=0; i<param.length; i++) {
			param[i].write(stream);
		}
	}

	/**
	 * The overall result comes before the count. A negative count throws, and list capacity is
	 * capped at 64 so a large count grows memory only as entries decode. A count of 0 leaves param
	 * as an empty array.
	 */
	public void read(RPCInputStream stream) throws RPCException, IOException {
		result = new RPCCatResult();
		result.read(stream);
		int n = stream.readInt();
		if (n < 0) {
			throw new IOException("Invalid array length: " + n);
		}
		List<RPCCatReadDriveParamOut_1> list = new ArrayList<RPCCatReadDriveParamOut_1>(Math.min(n, 64));
		for (int i=0; i<n; i++) {
			RPCCatReadDriveParamOut_1 p = new RPCCatReadDriveParamOut_1();
			p.read(stream);
			list.add(p);
		}
		param = list.toArray(new RPCCatReadDriveParamOut_1[list.size()]);
	}
}
