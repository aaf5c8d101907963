/*
 * Carries counters for sent, received and bad received characters, followed by six line settings
 * shared with the command type, all as ints in a fixed order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatIoSioData_1 implements XDR {
	public int charSentCnt;
	public int charRecvCnt;
	public int badRecvCnt;
	public int sendBaudRate;
	public int recvBaudRate;
	public int dataBits;
	public int stopBits;
	public int parity;
	public int handShake;

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(charSentCnt);
		out.writeInt(charRecvCnt);
		out.writeInt(badRecvCnt);
		out.writeInt(sendBaudRate);
		out.writeInt(recvBaudRate);
		out.writeInt(dataBits);
		out.writeInt(stopBits);
		out.writeInt(parity);
		out.writeInt(handShake);
	}

	/**
	 * The three counters come first, so the line settings start at the fourth int, whereas the
	 * command type puts two bit fields first.
	 */
	public void read(RPCInputStream in) throws RPCException, IOException {
		charSentCnt = in.readInt();
		charRecvCnt = in.readInt();
		badRecvCnt = in.readInt();
		sendBaudRate = in.readInt();
		recvBaudRate = in.readInt();
		dataBits = in.readInt();
		stopBits = in.readInt();
		parity = in.readInt();
		handShake = in.readInt();
	}
}
