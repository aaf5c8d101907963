/*
 * Packs the arguments of writeDriveParam for the wire: the cpu int, then the drive selection, then
 * the parameter data, with each nested structure encoding itself.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * 
 * Parameter structure for the writeDriveParam() method of the cat interface.
 * 
 * method details:
 * CAT_RPCRet_Status (*writeDriveParam)(UINT32 cpu, CAT_DriveSelection driveSelection, CAT_WriteDriveParam driveWriteInputData);
 * 
 * 
 */
public class RPCCatWriteDriveParamIn_1 implements XDR {
	
	public int cpu;
	
	public RPCCatDriveSelection_1 drive;
	
	public RPCCatDriveParamData_1 data;
	
	public RPCCatWriteDriveParamIn_1(){
		
	}

	/**
	 * drive and data must be set before this is called, and their order here must match read.
	 */
	public void write(RPCOutputStream outStream) throws RPCException, IOException {
		outStream.writeInt(cpu);
		
		drive.write(outStream);
		
		data.write(outStream);
	}

	/**
	 * The nested objects are created fresh on every read, so earlier instances are replaced rather
	 * than reused.
	 */
	public void read(RPCInputStream inStream) throws RPCException, IOException {
		cpu = inStream.readInt();
		
		drive = new RPCCatDriveSelection_1();
		drive.read(inStream);
		
		data = new RPCCatDriveParamData_1();
		data.read(inStream);
	}
	
	

}
