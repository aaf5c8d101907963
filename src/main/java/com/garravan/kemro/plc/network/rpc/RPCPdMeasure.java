/*
 * Describes a measurement setup with an RPCPdMeasType, the int minMaxValCnt, three floats tDelay,
 * tInterval and tDuration, an RPCSvId_1 and three ints, all written and read in one fixed order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCPdMeasure implements XDR {

	public RPCPdMeasType measureType;
	public int minMaxValCnt;
	public float tDelay;
	public float tInterval;
	public float tDuration;
	public RPCSvId_1 cCounter;
	public int cDelay;
	public int cInterval;
	public int cDuration;

	@Override
	public void write(RPCOutputStream __out) throws RPCException, IOException {
		measureType.write(__out);
		__out.writeInt(minMaxValCnt);
		// The t-prefixed values go as floats and the c-prefixed ones as ints, so changing either
		// group's type changes the layout on both ends.
		__out.writeFloat(tDelay);
		__out.writeFloat(tInterval);
		__out.writeFloat(tDuration);
		// measureType and cCounter must be non-null before write, while read always allocates new
		// instances of both.
		cCounter.write(__out);
		__out.writeInt(cDelay);
		__out.writeInt(cInterval);
		__out.writeInt(cDuration);
	}

	@Override
	public void read(RPCInputStream __in) throws RPCException, IOException {
		measureType = new RPCPdMeasType();
		measureType.read(__in);
		minMaxValCnt = __in.readInt();
		tDelay = __in.readFloat();
		tInterval = __in.readFloat();
		tDuration = __in.readFloat();
		cCounter = new RPCSvId_1();
		cCounter.read(__in);
		cDelay = __in.readInt();
		cInterval = __in.readInt();
		cDuration = __in.readInt();
	}

}
