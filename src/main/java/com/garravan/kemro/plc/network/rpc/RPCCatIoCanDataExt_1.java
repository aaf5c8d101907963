/*
 * Transfers sixteen int counters and status values for a CAN bus interface, written and read one
 * by one in the same order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * rpc struct CAT_IoCanDataExt_1_t
 */
public class RPCCatIoCanDataExt_1 implements XDR {

	/**
	 * Every field is a plain int, busStatus included, so the message is sixteen int values in a
	 * row with no length or tag between them.
	 */
	public int msgSendCnt;
    public int msgRecvCnt;
    public int badSendCnt;
    public int badRecvCnt;
    public int baudRate;
    public int msgFilterCnt;
    public int txErrorLevel;
    public int rxErrorLevel;
    public int busStatus;/*enum*/
    public int sendDataByteCnt;
    public int busRecvDataByteCnt;
    public int errorFrameCnt;
    public int errorWarningCnt;
    public int errorPassiveCnt;
    public int busOffCnt;
    public int dataOverrunCnt;
	
	@Override
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		
		// Write order runs from msgSendCnt to dataOverrunCnt as declared, so a new counter has to
		// go at the same position in both methods and on the peer.
		stream.writeInt(msgSendCnt);
		stream.writeInt(msgRecvCnt);
		stream.writeInt(badSendCnt);
		stream.writeInt(badRecvCnt);
		stream.writeInt(baudRate);
		stream.writeInt(msgFilterCnt);
		stream.writeInt(txErrorLevel);
		stream.writeInt(rxErrorLevel);
		stream.writeInt(busStatus);
		stream.writeInt(sendDataByteCnt);
		stream.writeInt(busRecvDataByteCnt);
		stream.writeInt(errorFrameCnt);
		stream.writeInt(errorWarningCnt);
		stream.writeInt(errorPassiveCnt);
		stream.writeInt(busOffCnt);
		stream.writeInt(dataOverrunCnt);

	}

	@Override
	public void read(RPCInputStream stream) throws RPCException, IOException {
		
		// read overwrites every field, so an object reused for several reads keeps no value from
		// the previous message.
		msgSendCnt = stream.readInt();
		msgRecvCnt = stream.readInt();
		badSendCnt = stream.readInt();
		badRecvCnt = stream.readInt();
		baudRate = stream.readInt();
		msgFilterCnt = stream.readInt();
		txErrorLevel = stream.readInt();
		rxErrorLevel = stream.readInt();
		busStatus = stream.readInt();
		sendDataByteCnt = stream.readInt();
		busRecvDataByteCnt = stream.readInt();
		errorFrameCnt = stream.readInt();
		errorWarningCnt = stream.readInt();
		errorPassiveCnt = stream.readInt();
		busOffCnt = stream.readInt();
		dataOverrunCnt = stream.readInt();

	}

}
