/*
 * Encodes an alarm trigger as an RPCSvId_1, four ints, four booleans and an action code. write
 * sends all four ints before any of the booleans rather than pairing each int with its flag, and
 * read follows exactly that order. alarm and action must be non-null before write; read replaces
 * both with new objects.
 */
package com.garravan.kemro.plc.network.rpc;

// RPCPdpTrigCondAlarm class
public class RPCPdpTrigCondAlarm implements com.garravan.jrpc.rpc.XDR {

	// --- Members ---
	public com.garravan.kemro.plc.network.rpc.RPCSvId_1 alarm;
	public int subId1;
	public int subId2;
	public int subId3;
	public int subId4;
	public boolean subId1Used;
	public boolean subId2Used;
	public boolean subId3Used;
	public boolean subId4Used;
	public com.garravan.kemro.plc.network.rpc.RPCPdpTrigCondAlarmAction action;

	// --- Method write ---
	public void write(com.garravan.jrpc.rpc.RPCOutputStream output) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		alarm.write(output);
		output.writeInt(subId1);
		output.writeInt(subId2);
		output.writeInt(subId3);
		output.writeInt(subId4);
		// The flags follow all four subId ints. Moving a flag next to its int would shift every
		// later field on the stream.
		output.writeBool(subId1Used);
		output.writeBool(subId2Used);
		output.writeBool(subId3Used);
		output.writeBool(subId4Used);
		action.write(output);
	}

	// --- Method read ---
	public void read(com.garravan.jrpc.rpc.RPCInputStream input) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		alarm = new com.garravan.kemro.plc.network.rpc.RPCSvId_1();
		alarm.read(input);
		subId1 = input.readInt();
		subId2 = input.readInt();
		subId3 = input.readInt();
		subId4 = input.readInt();
		subId1Used = input.readBool();
		subId2Used = input.readBool();
		subId3Used = input.readBool();
		subId4Used = input.readBool();
		action = new com.garravan.kemro.plc.network.rpc.RPCPdpTrigCondAlarmAction();
		action.read(input);
	}

}
