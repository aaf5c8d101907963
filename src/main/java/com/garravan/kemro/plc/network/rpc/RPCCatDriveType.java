/*
 * Carries one enum value as a plain int on the RPC stream: write sends value and read replaces it,
 * with no check against the listed constants.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * RPC enum CAT_DRIVEType_t
 */
public class RPCCatDriveType implements XDR {

	/**
	 * Meant to hold one of the CAT_DRIVE_Type constants, but read stores any int the peer sends,
	 * for example 5.
	 */
	public int value;
	
	public static final int CAT_DRIVE_Type_None      =  0; /**< No drive type */
	public static final int CAT_DRIVE_Type_Sercos    =  1; /**< SERCOS drive */
	public static final int CAT_DRIVE_Type_Movi      = 10; /**< MOVIDRIVE drive */

	@Override
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeInt(value);
	}

	@Override
	public void read(RPCInputStream stream) throws RPCException, IOException {
		value = stream.readInt();
	}

}
