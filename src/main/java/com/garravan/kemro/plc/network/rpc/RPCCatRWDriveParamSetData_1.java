/*
 * Encodes a union keyed by a drive type. The type goes first, and its value picks the single arm
 * that follows: a boolean for 0, the sercos payload for 1, or the movi payload for 10. The other
 * arms are neither sent nor read.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;

import java.io.IOException;

public class RPCCatRWDriveParamSetData_1 {

	public RPCCatDriveType type;
	public boolean dummy;
	public RPCCatRWSercosParamSetData_1 sercos;
	public RPCCatRWMoviParamSetData_1 movi;
	
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		type.write(stream);
		// For any type value other than 0, 1 or 10, only the type is written. The chosen arm's
		// field must be non-null.
		switch(type.value) {
			case 0:
				stream.writeBool(dummy);
				break;
			case 1:
				sercos.write(stream);
				break;
			case 10:
				movi.write(stream);
				break;
		}
	}
	
	public void read(RPCInputStream stream) throws RPCException, IOException {
		type = new RPCCatDriveType();
		type.read(stream);
		// Read creates only the arm that the decoded type selects, and the other arm fields keep
		// whatever they held before.
		switch(type.value) {
			case 0:
				dummy = stream.readBool();
				break;
			case 1:
				sercos = new RPCCatRWSercosParamSetData_1();
				sercos.read(stream);
				break;
			case 10:
				movi = new RPCCatRWMoviParamSetData_1();
				movi.read(stream);
				break;
		}
	}
}
