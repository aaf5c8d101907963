/*
 * Carries an indexed extended hardware record, made of idx, a 20-byte block for eePromName and
 * then ten ints, in one order shared by write and read.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCCatIoDevHwInfoExtData_1 implements XDR { 

	public int idx;
	public byte[] eePromName;
	public int eePromVersion;
	public int hwRevision;
	public int functionVariant;
	public int reserved;
	public int printNumber;
	public int serialNumber;
	public int orderNumber;
	public int deviceNumber;
	public int ibnTime;
	public int runTime;

	public void write(RPCOutputStream os) throws RPCException,java.io.IOException {
		os.writeInt(idx);
		// Read uses the same count of 20; if the two counts differ, every int after the name is
		// taken from the wrong position.
		os.writeBytes(eePromName, 20);
		os.writeInt(eePromVersion);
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
		idx = is.readInt();
		eePromName = is.readBytes(20);
		eePromVersion = is.readInt();
		hwRevision = is.readInt();
		functionVariant = is.readInt();
		// reserved is read like any other field, so printNumber and the fields after it land in
		// their places.
		reserved = is.readInt();
		printNumber = is.readInt();
		serialNumber = is.readInt();
		orderNumber = is.readInt();
		deviceNumber = is.readInt();
		ibnTime = is.readInt();
		runTime = is.readInt();

	}
}
