package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Structure for filling the array of the method getStructValues.
 * 
 * structure details:
 * struct CAT_RPCRet_StructValue
 * {
 *      CAT_RPCRet_Result  result;                  // result structure 
 *      CAT_NodeValue      value; 
 * };
 * 
 */
public class RPCCatStructValueRet_1 implements XDR {

	public RPCCatResult result;
	public RPCCatNodeValue_1 value;
	
	/**
	 * Nested objects are created here because read fills them in place instead of allocating, so
	 * read needs them non-null.
	 */
	public RPCCatStructValueRet_1() {
		result = new RPCCatResult();
		
		value = new RPCCatNodeValue_1();
	}

	public void write(RPCOutputStream outStream) throws RPCException, IOException {
		this.result.write(outStream);
		this.value.write(outStream);
	}

	/**
	 * Reading again reuses the same result and value objects.
	 */
	public void read(RPCInputStream inStream) throws RPCException, IOException {
		this.result.read(inStream);
		this.value.read(inStream);
	}
	

}
