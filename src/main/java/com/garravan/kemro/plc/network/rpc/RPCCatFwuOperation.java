/*
 * Wraps a single firmware operation code as one int on the RPC stream, with the CAT_FWU constants
 * as its named values.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * represents the firmware operation (fwu)
 */
public class RPCCatFwuOperation implements XDR {

	public static int CAT_FWU_NOP = 0;         /**< no operation */
	public static int CAT_FWU_UPDATE_ADD = 1;  /**< Update: add */
	
	/**
	 * read stores whatever int arrives, so codes other than 0 and 1 pass through unchanged.
	 */
	public int value;

	@Override
	public void write(RPCOutputStream stream) throws RPCException, IOException 
	{
		stream.writeInt(value);
	}

	@Override
	public void read(RPCInputStream stream) throws RPCException, IOException 
	{
		value = stream.readInt();
	}
	
}
