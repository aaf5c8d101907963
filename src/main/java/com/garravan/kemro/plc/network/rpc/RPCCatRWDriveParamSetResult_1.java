/*
 * Encodes the reply counterpart of the drive union. The drive type is sent first, then a boolean
 * for 0, a sercos result for 1, or a movi result for 10. Only the arm named by the type crosses
 * the wire.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;

import java.io.IOException;

public class RPCCatRWDriveParamSetResult_1 {

	public RPCCatDriveType type;
	public boolean dummy;
	public RPCCatRWSercosParamSetResult_1 sercos;
	public RPCCatRWMoviParamSetResult_1 movi;
	
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		type.write(stream);
		// Any other type value sends only the type itself, with no arm after it.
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
		// Only the selected arm is allocated and filled, and the other arm fields are left as they
		// were.
		switch(type.value) {
			case 0:
				dummy = stream.readBool();
				break;
			case 1:
				sercos = new RPCCatRWSercosParamSetResult_1();
				sercos.read(stream);
				break;
			case 10:
				movi = new RPCCatRWMoviParamSetResult_1();
				movi.read(stream);
				break;
		}
	}
}
