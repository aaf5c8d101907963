package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Structure for sercos drive data type.
 *
 * structure details:
 * typedef enum
 * {
 *     CAT_SERCOS_Type_Unknown   = 0,                    // unknown data type
 *     CAT_SERCOS_Type_INT8      = 1,                    // INT8 data type
 *     CAT_SERCOS_Type_INT16     = 2,                    // INT16 data type
 *     CAT_SERCOS_Type_INT32     = 3,                    // INT32 data type
 *     CAT_SERCOS_Type_INT8_Arr  = 51,                   // INT8 array data type
 *     CAT_SERCOS_Type_INT16_Arr = 52,                   // INT16 array data type
 *     CAT_SERCOS_Type_INT32_Arr = 53                    // INT32 array data type
 * } CAT_SERCOS_DataType;
 * 
 */
public class RPCCatSercosDataType implements XDR {

	/**
	 * Codes mirror CAT_SERCOS_DataType; the array variants start at 51, not 4.
	 */
	public static final int CAT_SERCOS_Type_Unknown	= 	0;
	public static final int CAT_SERCOS_Type_INT8	= 	1;
	public static final int CAT_SERCOS_Type_INT16	= 	2;
	public static final int CAT_SERCOS_Type_INT32	= 	3;
	public static final int CAT_SERCOS_Type_INT8_Arr	= 	51;
	public static final int CAT_SERCOS_Type_INT16_Arr= 	52;
	public static final int CAT_SERCOS_Type_INT32_Arr= 	53;
	
	/**
	 * Raw code, not checked against the constants, so a code unknown here still round-trips
	 * unchanged as one 32-bit int.
	 */
	public int value;
	
	public RPCCatSercosDataType() {
	}

	public void write(RPCOutputStream outStream) throws RPCException, IOException {
		outStream.writeInt(this.value);
	}

	public void read(RPCInputStream inStream) throws RPCException, IOException {
		this.value = inStream.readInt();
	}

}
