/*
 * Single int profile type code with named values 0 to 3 for the PDP, PDG, PDM and CGR profiles;
 * value passes through write and read unchecked.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCPdProType implements XDR {

	public static final int PD_PDP_PROFILE = 0;
	public static final int PD_PDG_PROFILE = 1;
	public static final int PD_PDM_PROFILE = 2;
	public static final int PD_CGR_PROFILE = 3;

	/**
	 * Defaults to 0, so an unset instance means PD_PDP_PROFILE.
	 */
	public int value;

	@Override
	public void write(RPCOutputStream __out) throws RPCException, IOException {
		__out.writeInt(value);
	}

	@Override
	public void read(RPCInputStream __in) throws RPCException, IOException {
		value = __in.readInt();
	}

}
