/*
 * Carries a float baudrate, busState and sentFrameErrCnt, then two tables of 128 booleans each, in
 * one order shared by write and read.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCCatIoPbDpDataExt_1 implements XDR { 

	public float baudrate;
	public int busState;
	public int sentFrameErrCnt;
	
	public boolean[] stationDiagReported;
	public boolean[] stationDataTransfer;

	public void write(RPCOutputStream os) throws RPCException,java.io.IOException {
		os.writeFloat(baudrate);
		os.writeInt(busState);
		os.writeInt(sentFrameErrCnt);
		// Exactly 128 flags are sent for each table, so both arrays must have at least 128
		// entries, and entries past that are not sent.
		for ( int i=0; i < 128; i++ )
			os.writeBool(stationDiagReported[i]);
		for ( int i=0; i < 128; i++ )
			os.writeBool(stationDataTransfer[i]);
			

	}
	
	public void read(RPCInputStream is) throws RPCException,java.io.IOException {
		baudrate = is.readFloat();
		busState = is.readInt();
		sentFrameErrCnt = is.readInt();
		// A new 128-entry array is built before reading, replacing any array held from before.
		stationDiagReported = new boolean[128];
		for ( int i=0; i < stationDiagReported.length; i++ )
	    	stationDiagReported[i] = is.readBool();
		stationDataTransfer = new boolean[128];
		for ( int i=0; i < stationDataTransfer.length; i++ )
	        stationDataTransfer[i] = is.readBool();

	}
}
