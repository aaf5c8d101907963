/*
 * Moves a hardware information record of ten ints, in one fixed order, through the RPC streams,
 * with read filling the fields in the order write emits them.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCCatIoDevHWInfoData_1 implements XDR { 

	public int hwVersion;
	public int hwRevision;
	public int functionVariant;
	public int reserved;
	public int printNumber;
	public int serialNumber;
	public int orderNumber;
	public int deviceNumber;
	public int ibnTime;
	public int runTime;

	/**
	 * All ten values are plain ints, including reserved, which is still sent and read so that the
	 * fields after it keep their positions.
	 */
	public void write(RPCOutputStream os) throws RPCException,java.io.IOException {
		os.writeInt(hwVersion);
		os.writeInt(hwRevision);
		os.writeInt(functionVariant);
		os.writeInt(reserved);
		os.writeInt(printNumber);
		os.writeInt(serialNumber);
		os.writeInt(orderNumber);
		os.writeInt(deviceNumber);
		os.writeInt(ibnTime);
		os.writeInt(runTime);

	}
	
	public void read(RPCInputStream is) throws RPCException,java.io.IOException {
		hwVersion = is.readInt();
		hwRevision = is.readInt();
		functionVariant = is.readInt();
		reserved = is.readInt();
		printNumber = is.readInt();
		serialNumber = is.readInt();
		orderNumber = is.readInt();
		deviceNumber = is.readInt();
		ibnTime = is.readInt();
		runTime = is.readInt();

	}
}
