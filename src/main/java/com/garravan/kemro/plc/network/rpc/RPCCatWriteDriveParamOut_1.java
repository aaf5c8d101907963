package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Parameter structure for the writeDriveParam() method of the cat interface.
 * 
 * method details:
 *  CAT_RPCRet_Status (*writeDriveParam)(UINT32 cpu, CAT_DriveSelection driveSelection, CAT_WriteDriveParam driveWriteInputData);
 * 
 * 
 * struct CAT_WriteDriveParam
 * {    
 * 		ERRCODE               result;	            // result
 * 		CAT_WriteDriveResult  drive;                // drive result data
 * };
 */
public class RPCCatWriteDriveParamOut_1 implements XDR {

	public RPCCatResult result;
	
	public RPCCatWriteDriveResultData_1 drive;
	
	public RPCCatWriteDriveParamOut_1() {
	}

	/**
	 * Order result then drive matches CAT_WriteDriveParam; both must be set before write.
	 */
	public void write(RPCOutputStream outStream) throws RPCException, IOException {
		result.write(outStream);
		drive.write(outStream);
	}

	/**
	 * Fresh result and drive objects per read, so objects obtained earlier are not modified.
	 */
	public void read(RPCInputStream inStream) throws RPCException, IOException {
		result = new RPCCatResult();
		result.read(inStream);
		
		drive = new RPCCatWriteDriveResultData_1();
		drive.read(inStream);
	}
	
}
