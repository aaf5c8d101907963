/*
 * Decodes a drive's parameter reply as a drive-type tag followed by at most one payload object,
 * chosen by the same switch in read and write. On a fresh instance, the fields the tag does not
 * select stay null or false.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * The reply of a drive to a parameter read. Union keyed by type.value, with the same tags as
 * RPCCatRWDriveParamSetData_1: 0 dummy, 1 sercos, 10 movi.
 */
public class RPCCatDriveResultData_1 implements XDR {

	public RPCCatDriveType type;
	public boolean dummy;
	public RPCCatSercosResultData_1 sercos;
	public RPCCatMoviResultData_1 movi;

	public void write(RPCOutputStream stream) throws RPCException, IOException {
		type.write(stream);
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
		// Example: tag 10 reads an RPCCatMoviResultData_1 and leaves sercos null. Tag 5 matches no
		// case, so nothing is read after the tag.
		switch(type.value) {
			case 0:
				dummy = stream.readBool();
				break;
			case 1:
				sercos = new RPCCatSercosResultData_1();
				sercos.read(stream);
				break;
			case 10:
				movi = new RPCCatMoviResultData_1();
				movi.read(stream);
				break;
		}
	}
}
