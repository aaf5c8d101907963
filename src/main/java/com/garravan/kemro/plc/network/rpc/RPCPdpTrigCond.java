/*
 * Encodes a trigger condition as a tagged union: the kind int is written first, followed only by
 * the branch object that kind selects. The other two branch fields are neither written nor read,
 * so they may be null when writing. If kind.value matches none of the three constants, only the
 * tag is written, and on reading no branch object is created.
 */
package com.garravan.kemro.plc.network.rpc;

// RPCPdpTrigCond class
public class RPCPdpTrigCond implements com.garravan.jrpc.rpc.XDR {

	// --- Members ---
	public com.garravan.kemro.plc.network.rpc.RPCPdpTrigCondKind kind;
	public com.garravan.kemro.plc.network.rpc.RPCPdpTrigCondValue valueCond;
	public com.garravan.kemro.plc.network.rpc.RPCPdpTrigCondEvent eventCond;
	public com.garravan.kemro.plc.network.rpc.RPCPdpTrigCondAlarm alarmCond;

	// --- Method write ---
	public void write(com.garravan.jrpc.rpc.RPCOutputStream output) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		kind.write(output);
		// Example: kind.value 2 writes the int 2 followed by eventCond alone, so valueCond and
		// alarmCond can be null.
		switch (kind.value) {
		case com.garravan.kemro.plc.network.rpc.RPCPdpTrigCondKind.PD_TRIG_COND_VALUE:
			valueCond.write(output);
			break;
		case com.garravan.kemro.plc.network.rpc.RPCPdpTrigCondKind.PD_TRIG_COND_EVENT:
			eventCond.write(output);
			break;
		case com.garravan.kemro.plc.network.rpc.RPCPdpTrigCondKind.PD_TRIG_COND_ALARM:
			alarmCond.write(output);
			break;
		}
	}

	// --- Method read ---
	public void read(com.garravan.jrpc.rpc.RPCInputStream input) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		// read creates only the branch that matches the tag. The other two fields keep whatever
		// this object held before, which is null for a new object.
		kind = new com.garravan.kemro.plc.network.rpc.RPCPdpTrigCondKind();
		kind.read(input);
		switch (kind.value) {
		case com.garravan.kemro.plc.network.rpc.RPCPdpTrigCondKind.PD_TRIG_COND_VALUE:
			valueCond = new com.garravan.kemro.plc.network.rpc.RPCPdpTrigCondValue();
			valueCond.read(input);
			break;
		case com.garravan.kemro.plc.network.rpc.RPCPdpTrigCondKind.PD_TRIG_COND_EVENT:
			eventCond = new com.garravan.kemro.plc.network.rpc.RPCPdpTrigCondEvent();
			eventCond.read(input);
			break;
		case com.garravan.kemro.plc.network.rpc.RPCPdpTrigCondKind.PD_TRIG_COND_ALARM:
			alarmCond = new com.garravan.kemro.plc.network.rpc.RPCPdpTrigCondAlarm();
			alarmCond.read(input);
			break;
		}
	}

}
