/*
 * Request of two ints, profile then val, written and read in that order with no other framing.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCPdInt_1 implements XDR {

	/**
	 * Both fields default to zero if never set, so write sends zeros rather than failing.
	 */
	public int profile;
	public int val;

	@Override
	public void write(RPCOutputStream __out) throws RPCException, IOException {
		__out.writeInt(profile);
		__out.writeInt(val);
	}

	@Override
	public void read(RPCInputStream __in) throws RPCException, IOException {
		profile = __in.readInt();
		val = __in.readInt();
	}

}
