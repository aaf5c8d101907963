/*
 * Holds the common attributes of a record and its current value for XDR transfer: four strings,
 * two ints, a flag, an update cycle int, then an RPCIecValue. write and read visit the fields in
 * exactly that order, which the encoding depends on because XDR carries no field names. Other
 * records in this package embed it by delegating to these two methods.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSvBasic_1 implements XDR {
	public String formatName; // RPC_STRING
	public String visibilityClass; // RPC_STRING
	public String unitName; // RPC_STRING
	public String absRelName; // RPC_STRING
	public int inputLevel; // RPC_INT
	public int displayLevel; // RPC_INT
	public boolean securityCheck; // RPC_BOOL
	public int updateCycle; // RPC_INT

	public RPCIecValue value;
	
	public RPCSvBasic_1() {
		
	}
	
	public void write(final RPCOutputStream output) throws RPCException, IOException
	{
		output.writeString(formatName);
		output.writeString(visibilityClass);
		output.writeString(unitName);
		output.writeString(absRelName);
		
		output.writeInt(inputLevel);
		output.writeInt(displayLevel);

		output.writeBool(securityCheck);
		
		output.writeInt(updateCycle);
	
		// value must be non-null; its own write appends its encoding after the fixed fields.
		value.write(output);	
	}
	
	public void read(RPCInputStream input) throws RPCException, IOException
	{
		formatName = input.readString();
		visibilityClass = input.readString();
		unitName = input.readString();
		absRelName = input.readString();
		
		inputLevel = input.readInt();
		displayLevel = input.readInt();

		securityCheck = input.readBool(); 

		updateCycle = input.readInt();

		// VarValue
		value =  RpcIecValuePool.getIecValueObj();
		// value comes from RpcIecValuePool rather than from new, unlike this record itself in the
		// classes that embed it, and is then filled from the stream.
		value.read(input);
	}
}
