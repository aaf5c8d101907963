/*
 * Holds latch data as latchCnt, the float rLatchCnt, latchTime and latchStatus, encoded in that
 * order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCCatIoLatchCntData_1 implements XDR {  

	public int latchCnt;
	public float rLatchCnt;
	public int latchTime;	
	public int latchStatus;	

	public void write(RPCOutputStream os) throws RPCException,java.io.IOException {
		os.writeInt(latchCnt);
		// rLatchCnt is the only float, so it must use writeFloat and readFloat at this position.
		os.writeFloat(rLatchCnt);
		os.writeInt(latchTime);
		os.writeInt(latchStatus);
	}
	
	public void read(RPCInputStream is) throws RPCException,java.io.IOException {
		latchCnt = is.readInt();
		rLatchCnt = is.readFloat();
		latchTime = is.readInt();
		latchStatus = is.readInt();
	}
}
