/*
 * Encodes and decodes a SERCOS value as a tagged union. The type code goes on the wire first and
 * picks which single value field follows. write and read walk the same switch, so a stream written
 * by one can be read by the other.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;

import java.io.IOException;
import java.util.Arrays;

/**
 * 
 * Structure for sercos data;
 * 
 * structure details:
 *  struct CAT_SERCOS_Data // structure for SERCOS data
 * { 
 *      CAT_SERCOS_DataType    type;                       // selected data type
 *      union switch(type)
 *      {
 *          case Type_Unknown:      BOOL valBool;          // unknown value
 *          case Type_INT8:         INT8   valINT8;        // INT8 value
 *          case Type_INT16:        INT16  valINT16;       // INT16 value
 *          case Type_INT32:        INT32  valINT32;       // INT32 value
 *          case Type_INT8_Arr:     INT8   valArrINT8[];   // INT8 array
 *          case Type_INT16_Arr:    INT16  valArrINT16[];  // INT16 array
 *          case Type_INT32_Arr:    INT32  valArrINT32[];  // INT32 array
 *      }; 
 *  };           
 * 
 */
public class RPCCatSercosData_1 {

	/**
	 * Discriminator for the union. write needs it set and uses its value to choose the member to
	 * send; read replaces it with a freshly decoded instance.
	 */
	public RPCCatSercosDataType type;
	
	// union element
	public boolean valUnknown;
	/**
	 * INT8 and INT16 values are held and sent as full ints, the same as INT32, so only the type
	 * code tells them apart.
	 */
	public int valINT8;
	public int valINT16;
	public int valINT32;
	public int[] valArrINT8;
	public int[] valArrINT16;
	public int[] valArrINT32;
	
	public void write(RPCOutputStream outStream) throws RPCException, IOException {
		this.type.write(outStream);
		
		// A type code that matches none of the seven constants falls through every case, so only
		// the discriminator is written.
		switch (type.value) {
		
		case RPCCatSercosDataType.CAT_SERCOS_Type_Unknown :
			outStream.writeBool(valUnknown);
			break;
		case RPCCatSercosDataType.CAT_SERCOS_Type_INT8 :
			outStream.writeInt(valINT8);
			break;
		case RPCCatSercosDataType.CAT_SERCOS_Type_INT16 :
			outStream.writeInt(valINT16);
			break;
		case RPCCatSercosDataType.CAT_SERCOS_Type_INT32 :
			outStream.writeInt(valINT32);
			break;
		// Each array goes out as a count followed by that many ints, so {5, -2} is sent as 2, 5,
		// -2. The selected array must be non-null.
		case RPCCatSercosDataType.CAT_SERCOS_Type_INT8_Arr :
			outStream.writeInt(valArrINT8.length);
			for(int i=0;i<valArrINT8.length;i++) {
				outStream.writeInt(valArrINT8[i]);
			}
			break;
		case RPCCatSercosDataType.CAT_SERCOS_Type_INT16_Arr :
			outStream.writeInt(valArrINT16.length);
			for(int i=0;i<valArrINT16.length;i++) {
				outStream.writeInt(valArrINT16[i]);
			}
			break;
		case RPCCatSercosDataType.CAT_SERCOS_Type_INT32_Arr :
			outStream.writeInt(valArrINT32.length);
			for(int i=0;i<valArrINT32.length;i++) {
				outStream.writeInt(valArrINT32[i]);
			}
			break;
		}
	}

	public void read(RPCInputStream inStream) throws RPCException, IOException {
		this.type = new RPCCatSercosDataType();
		this.type.read(inStream);
		
		// Only the member named by the type is assigned; the other fields keep whatever they held
		// before the call.
		switch (type.value) {
		
		case RPCCatSercosDataType.CAT_SERCOS_Type_Unknown :
			this.valUnknown = inStream.readBool();
			break;
		case RPCCatSercosDataType.CAT_SERCOS_Type_INT8 :
			this.valINT8 = inStream.readInt();
			break;
		case RPCCatSercosDataType.CAT_SERCOS_Type_INT16 :
			this.valINT16 = inStream.readInt();
			break;
		case RPCCatSercosDataType.CAT_SERCOS_Type_INT32 :
			this.valINT32 = inStream.readInt();
			break;
		case RPCCatSercosDataType.CAT_SERCOS_Type_INT8_Arr :
			this.valArrINT8 = readIntArray(inStream);
			break;
		case RPCCatSercosDataType.CAT_SERCOS_Type_INT16_Arr :
			this.valArrINT16 = readIntArray(inStream);
			break;
		case RPCCatSercosDataType.CAT_SERCOS_Type_INT32_Arr :
			this.valArrINT32 = readIntArray(inStream);
			break;
		}
	}

	/**
	 * A negative count throws IOException. Storage starts at no more than 1024 slots and doubles,
	 * capped at count, only as elements arrive. For count 3000 it grows to 2048 at i=1024 and to
	 * 3000 at i=2048, so the result length always equals count.
	 */
	private static int[] readIntArray(RPCInputStream inStream) throws RPCException, IOException {
		int count = inStream.readInt();
		if (count < 0) {
			throw new IOException("Invalid array length: " + count);
		}
		int[] values = new int[Math.min(count, 1024)];
		for (int i = 0; i < count; i++) {
			if (i == values.length) {
				values = Arrays.copyOf(values, Math.min(count, values.length * 2));
			}
			values[i] = inStream.readInt();
		}
		return values;
	}

}
