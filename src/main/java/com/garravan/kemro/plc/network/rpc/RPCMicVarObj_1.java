/*
 * Encodes a tagged union: the measure type goes first, and its value selects the payload that
 * follows, svData for 0 and xyData for 1. read decodes the type and then only the chosen payload.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCMicVarObj_1 implements XDR
{
	public RPCMicMeasureType type;

	public RPCMicVarData_1 svData;

	public RPCMicXYVarData_1 xyData;

	public RPCMicVarObj_1()
	{
	}

	public void write(RPCOutputStream xdr)
			throws RPCException, java.io.IOException
	{
		type.write(xdr);
		{
			// For any other type value only the type is written, and both payload fields are
			// ignored.
			switch (type.value) {
				case 0:
					svData.write(xdr);
					break;

				case 1:
					xyData.write(xdr);
					break;
			}
		}
	}

	public void read(RPCInputStream xdr) throws RPCException,
			java.io.IOException
	{
		type = new RPCMicMeasureType();
		type.read(xdr);
		{
			// Only the selected payload field is assigned; the other keeps whatever it held before
			// this read.
			switch (type.value) {
				case 0:
					svData = new RPCMicVarData_1();
					svData.read(xdr);
					break;

				case 1:
					xyData = new RPCMicXYVarData_1();
					xyData.read(xdr);
					break;
			}
		}
	}
}
