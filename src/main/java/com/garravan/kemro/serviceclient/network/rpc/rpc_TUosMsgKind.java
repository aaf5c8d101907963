/*
 * Wraps a single int, value, that is sent and received as one int, with named constants for the
 * values it is expected to carry. Neither write nor read checks value against these constants, so
 * any int passes through unchanged.
 */
package com.garravan.kemro.serviceclient.network.rpc;

public class rpc_TUosMsgKind implements com.garravan.jrpc.rpc.XDR {
	/**
	 * Arithmetically, each Ackn constant is the plain one plus 16, each Reset constant plus 32 and
	 * each AcknAndReset constant plus 48; for example rpc_eUosAcknAndResetError is 4 + 48 = 52.
	 */
	public static final int rpc_eUosInfo = 2;
	public static final int rpc_eUosWarning = 3;
	public static final int rpc_eUosError = 4;
	public static final int rpc_eUosAcknInfo = 18;
	public static final int rpc_eUosAcknWarning = 19;
	public static final int rpc_eUosAcknError = 20;
	public static final int rpc_eUosResetInfo = 34;
	public static final int rpc_eUosResetWarning = 35;
	public static final int rpc_eUosResetError = 36;
	public static final int rpc_eUosAcknAndResetInfo = 50;
	public static final int rpc_eUosAcknAndResetWarning = 51;
	public static final int rpc_eUosAcknAndResetError = 52;
	/**
	 * There is no explicit constructor, so a fresh instance holds 0, which matches none of the
	 * constants above until read or assignment sets it.
	 */
	public int value;

	public void write(com.garravan.jrpc.rpc.RPCOutputStream out) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		out.writeInt(this.value);
	}

	public void read(com.garravan.jrpc.rpc.RPCInputStream in) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		this.value = in.readInt();
	}
}
