/*
 * Packs the command flags into a single int, active, which is sent and received unchanged.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * rpc struct CAT_IoBusDataActiveCmds_1_t -> represents up to 32 cmds
 */
public class RPCCatIoBusDataActiveCmds_1 implements XDR {
    /**
     * A single int gives at most 32 bits, so more commands would need a wider type on both sides.
     */
    public int active;
	
	@Override
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeInt(active);
	}

	@Override
	public void read(RPCInputStream stream) throws RPCException, IOException {
		active = stream.readInt();
	}

}
