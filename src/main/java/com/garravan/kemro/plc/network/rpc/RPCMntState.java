/*
 * Holds one int state code that write sends and read replaces, with named constants for 0 to 17;
 * any other int passes through unchanged.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMntState implements XDR {

	/**
	 * Codes 0 to 6 describe stages, from unknown through dismounted, dismounting, parameterizing
	 * and mounting to mounted.
	 */
	public static final int MNT_STATE_UNKNOWN = 0;
	public static final int MNT_STATE_DISMOUNTED = 1;
	public static final int MNT_STATE_DISMOUNTING = 2;
	public static final int MNT_STATE_PARAMETERIZING = 3;
	public static final int MNT_STATE_PARAMETERIZED = 4;
	public static final int MNT_STATE_MOUNTING = 5;
	public static final int MNT_STATE_MOUNTED = 6;

	/**
	 * Codes 7 to 17 name error conditions, among them wrong credentials (11), an address not found
	 * (10) and an invalid NetBIOS name (17).
	 */
	public static final int MNT_STATE_USER_PWD_WRONG = 7;
	public static final int MNT_STATE_INVALID_REMOTE_DRIVE = 8;

	public static final int MNT_STATE_INVALID_PARAMETER = 9;
	public static final int MNT_STATE_ADDRESS_NOT_FOUND = 10;
	public static final int MNT_STATE_WRONG_CREDENTIALS = 11;
	public static final int MNT_STATE_ENTRY_EXISTS = 12;
	public static final int MNT_STATE_INTERNAL_SMB_NQ_ERR = 13;

	public static final int MNT_STATE_PRSP_ERROR		=	14;
	public static final int MNT_STATE_PRSP_NO_DEVICE	=	15;
	public static final int MNT_STATE_PRSP_INVALID_LANG	=	16;

	public static final int MNT_STATE_INVALID_NETBIOS_NAME	=	17;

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
