/*
 * Transfers a fixed-size block of slave state bytes followed by the int nrDetectedSlaves.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * rpc struct CAT_IoAsiDataExt_1_t
 */
public class RPCCatIoAsiDataExt_1 implements XDR {

    public byte[] slaveState;//CAT_SLAVE_MAX_DEVICE_CNT
    public int nrDetectedSlaves;
    
	@Override
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		
		// The byte count 64 here must equal the one in read, or nrDetectedSlaves would be taken
		// from the wrong position.
		stream.writeBytes(slaveState, 64);
		stream.writeInt(nrDetectedSlaves);
	}

	@Override
	public void read(RPCInputStream stream) throws RPCException, IOException {
		
		slaveState = stream.readBytes(64);
		nrDetectedSlaves = stream.readInt();

	}

}
