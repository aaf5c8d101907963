package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * 
 * Structure for sercos data and result.
 * 
 * structure details:
 * struct CAT_SERCOS_ResultData         // structure for SERCOS  result and data
 * {
 *     INT32                 resultCode;                 // SERCOS error code
 *     UINT32                attributCode;               // attribute code
 *     INT32                 nrBytes;                    // length of data
 *     CAT_SERCOS_Data       data;                       // SERCOS data
 * };
 * 
 */
public class RPCCatSercosResultData_1 implements XDR {

	public int resultCode;
	/**
	 * UINT32 held in an int; codes above 2^31-1 read as negative.
	 */
	public int attributCode;
	/**
	 * Passed through as received; read does not compare it with the element count in data.
	 */
	public int nrBytes;
	
	public RPCCatSercosData_1 data;
	
	public RPCCatSercosResultData_1() {
	}

	public void write(RPCOutputStream outStream) throws RPCException, IOException {
		outStream.writeInt(resultCode);
		outStream.writeInt(attributCode);
		outStream.writeInt(nrBytes);
		
		// data must be set before write; read always creates a new RPCCatSercosData_1.
		data.write(outStream);
	}

	public void read(RPCInputStream inStream) throws RPCException, IOException {
		resultCode = inStream.readInt();
		attributCode = inStream.readInt();
		nrBytes = inStream.readInt();
		
		data = new RPCCatSercosData_1();
		data.read(inStream);
	}
	

}
