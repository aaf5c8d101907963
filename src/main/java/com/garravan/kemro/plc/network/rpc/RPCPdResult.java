/*
 * Holds one integer status code for profile-data RPC replies and moves it to and from an XDR
 * stream as a single int. The PD_ constants name the known codes: PD_OK is 0, the codes below it
 * are negative and the codes above it are positive.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Klasse, die das Ergebnis eines RPC-Aufrufes zur Profildatenermittlung verpackt
 *
 */
public class RPCPdResult implements XDR {

	public static final int PD_SUBCALL_FAILED	   = -3;
	public static final int PD_OUT_OF_MEMORY	   = -2;
	public static final int PD_INTERNAL_ERROR	   = -1;
	public static final int PD_OK			   		= 0;
	public static final int PD_INVALID_VALUE	   = 1;
	public static final int PD_INVALID_TYPE	   = 2;
	public static final int PD_PROFILE_CHANGED    = 3;
	public static final int PD_NOT_STARTED		   = 4;
	public static final int PD_ALREADY_STARTED    = 5;
	public static final int PD_INVALID_PROFILE    = 6;
	public static final int PD_VAR_REDEFINED      = 7;
	public static final int PD_VAR_UNKNOWN		   = 8;
	public static final int PD_NOT_AVAILABLE      = 9;
	
	/**
	 * Starts at 0, which equals PD_OK, until read overwrites it. Nothing limits it to the listed
	 * constants, so any int that is sent is kept as it is.
	 */
	public int value;
	
    public void write(RPCOutputStream out) throws RPCException, IOException {
        out.writeInt(value);
    }

    public void read(RPCInputStream in) throws RPCException, IOException {
        value = in.readInt();
    }

}
