/*
 * Moves frame counters, link state and mode, followed by two reserved ints, through the RPC
 * streams in one fixed order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCCatIoEthernetData_1 implements XDR { 

	public int frameSendCnt;
	public int frameRecvCnt;
	public int badSendCnt;
	public int badRecvCnt;
	public int linkState;
	public int mode;
	public int[] reserved;

	public void write(RPCOutputStream os) throws RPCException,java.io.IOException {
		os.writeInt(frameSendCnt);
		os.writeInt(frameRecvCnt);
		os.writeInt(badSendCnt);
		os.writeInt(badRecvCnt);
		os.writeInt(linkState);
		os.writeInt(mode);
		// Exactly two reserved ints go out; reserved must hold at least two entries or an
		// ArrayIndexOutOfBoundsException is thrown, and any extra entries are ignored.
		for ( int i=0; i < 2; i++)
			os.writeInt(reserved[i]);

	}
	
	public void read(RPCInputStream is) throws RPCException,java.io.IOException {
		frameSendCnt = is.readInt();
		frameRecvCnt = is.readInt();
		badSendCnt = is.readInt();
		badRecvCnt = is.readInt();
		linkState = is.readInt();
		mode = is.readInt();
		reserved = new int[2];
        for ( int i=0; i < reserved.length; i++)
            reserved[i] = is.readInt();
	}
}
