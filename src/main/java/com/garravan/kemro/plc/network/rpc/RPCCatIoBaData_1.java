/*
 * Transfers a used length, an error state and a fixed-size data block.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * rpc struct CAT_IoBaData_1_t
 */
public class RPCCatIoBaData_1 implements XDR {

	public int usedLength;
	public int errorState;
	public byte[] data;//CAT_IO_BA_DATA_SIZE
	
	@Override
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		
		stream.writeInt(usedLength);
		stream.writeInt(errorState);
		// The block is 256 bytes on both sides whatever usedLength holds, and read does not trim
		// data to usedLength.
		stream.writeBytes(data, 256);
	}

	@Override
	public void read(RPCInputStream stream) throws RPCException, IOException {
		
		usedLength = stream.readInt();
		errorState = stream.readInt();
		data = stream.readBytes(256);

	}

}
