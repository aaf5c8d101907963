package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;

import java.io.IOException;

/**
 * 
 * Structure for write drive data and result.
 * 
 * structure details:
 * struct CAT_WriteDriveResult
 * {
 *     CAT_DriveType    type; // selected drive interface
 *     
 *     union switch(type)
 *     {
 *         case Type_Unknown:      BOOL dummy;
 *         case Type_Sercos:       INT32 sercosResultCode; // SERCOS errorField
 *         case Type_MOVI:         BOOL moviDummy;
 *     };
 * };           
 * 
 */
public class RPCCatWriteDriveResultData_1 {

	/**
	 * Discriminant; only the field matching its value is sent or filled, the others keep whatever
	 * they held.
	 */
	public RPCCatDriveType type;
	
	// union element
	public boolean dummy;
	public int sercosResultCode;
	public boolean moviDummy;
	
	public void write(RPCOutputStream outStream) throws RPCException, IOException {
		this.type.write(outStream);
		
		// Codes 0, 1 and 10 follow the union; any other code writes no payload, and read reads
		// none either, so the stream stays aligned.
		switch (type.value) {
		
		case 0: // unknown
			outStream.writeBool(dummy);
			break;
		case 1: // sercos
			outStream.writeInt(sercosResultCode);
			break;
		case 10: // MOVI
			outStream.writeBool(moviDummy);
			break;
		}
	}

	public void read(RPCInputStream inStream) throws RPCException, IOException {
		this.type = new RPCCatDriveType();
		this.type.read(inStream);
		
		switch (type.value) {
		
		case 0: // unknown
			dummy = inStream.readBool();
			break;
		case 1: // sercos
			sercosResultCode = inStream.readInt();
			break;
		case 10: // MOVI
			moviDummy = inStream.readBool();
			break;
		}
	}

}
