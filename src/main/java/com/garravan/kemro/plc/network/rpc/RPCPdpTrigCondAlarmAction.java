/*
 * Carries an alarm action as a single int. The three constants are the values the names suggest,
 * but neither write nor read checks value against them, so any int passes through unchanged.
 */
package com.garravan.kemro.plc.network.rpc;

// RPCPdpTrigCondAlarmAction class
public class RPCPdpTrigCondAlarmAction implements com.garravan.jrpc.rpc.XDR {

	// --- Members ---
	public static final int PD_TRIG_COND_ALARM_SET = 1;
	public static final int PD_TRIG_COND_ALARM_RESET = 2;
	public static final int PD_TRIG_COND_ALARM_QUIT = 3;
	public int value;

	// --- Method write ---
	public void write(com.garravan.jrpc.rpc.RPCOutputStream output) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		output.writeInt(value);
	}

	// --- Method read ---
	public void read(com.garravan.jrpc.rpc.RPCInputStream input) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		value = input.readInt();
	}

}
