/*
 * Transfers eight int counters through the RPC streams in one fixed order; read assigns them in
 * exactly the sequence write emits them, since only position identifies each value.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCCatIoKNetData_1 implements XDR { 

	public int slowFrameSendCnt;
	public int slowFrameRecvCnt;
	public int fastFrameSendCnt;
	public int fastFrameRecvCnt;
	public int badCharRecvCntCon0;
	public int badCharRecvCntCon1;
	public int repFrameCnt;
	public int dllOutOfSyncCnt;

	public void write(RPCOutputStream os) throws RPCException,java.io.IOException {
		os.writeInt(slowFrameSendCnt);
		os.writeInt(slowFrameRecvCnt);
		os.writeInt(fastFrameSendCnt);
		os.writeInt(fastFrameRecvCnt);
		// badCharRecvCntCon0 comes before badCharRecvCntCon1; swapping these lines on one side
		// only would quietly exchange the two values.
		os.writeInt(badCharRecvCntCon0);
		os.writeInt(badCharRecvCntCon1);
		os.writeInt(repFrameCnt);
		os.writeInt(dllOutOfSyncCnt);

	}
	
	/**
	 * All eight fields are replaced on each read.
	 */
	public void read(RPCInputStream is) throws RPCException,java.io.IOException {
		slowFrameSendCnt = is.readInt();
		slowFrameRecvCnt = is.readInt();
		fastFrameSendCnt = is.readInt();
		fastFrameRecvCnt = is.readInt();
		badCharRecvCntCon0 = is.readInt();
		badCharRecvCntCon1 = is.readInt();
		repFrameCnt = is.readInt();
		dllOutOfSyncCnt = is.readInt();

	}
}
