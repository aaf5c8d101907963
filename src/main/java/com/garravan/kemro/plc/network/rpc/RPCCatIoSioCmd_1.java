/*
 * Packs eight ints for a serial command, namely activeBits, cmdBits, send and receive baud rates,
 * dataBits, stopBits, parity and handShake, into a stream and back in one fixed order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatIoSioCmd_1 implements XDR {
	public int activeBits;
	public int cmdBits;
	public int sendBaudRate;
	public int recvBaudRate;
	public int dataBits;
	public int stopBits;
	public int parity;
	public int handShake;

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(activeBits);
		out.writeInt(cmdBits);
		out.writeInt(sendBaudRate);
		out.writeInt(recvBaudRate);
		out.writeInt(dataBits);
		out.writeInt(stopBits);
		out.writeInt(parity);
		out.writeInt(handShake);
	}

	/**
	 * Each readInt consumes the next value in write order, so reordering either method shifts
	 * every later field.
	 */
	public void read(RPCInputStream in) throws RPCException, IOException {
		activeBits = in.readInt();
		cmdBits = in.readInt();
		sendBaudRate = in.readInt();
		recvBaudRate = in.readInt();
		dataBits = in.readInt();
		stopBits = in.readInt();
		parity = in.readInt();
		handShake = in.readInt();
	}
}
