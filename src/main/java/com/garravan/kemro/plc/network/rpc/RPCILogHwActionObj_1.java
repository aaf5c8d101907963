/*
 * Tagged union for a hardware change: an RPCILogHwAction tag, then one body chosen by that tag.
 * Remove and add both carry an RPCILogHwConfig_1, but in separate fields, and a firmware change
 * carries an RPCILogFirmwareChange_1. read decodes the tag first and allocates only the selected
 * member.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogHwActionObj_1 implements XDR {

	public RPCILogHwAction action;
	public RPCILogHwConfig_1 hwConfigRemove;
	public RPCILogHwConfig_1 hwConfigAdd;
	public RPCILogFirmwareChange_1 firmwareChange;


	public RPCILogHwActionObj_1() {
	}

	public void write(RPCOutputStream xdrOutput) throws RPCException, IOException {

		action.write(xdrOutput);
		// The member that matches action.value must be non-null. A value outside 0 to 2 writes the
		// tag alone.
		switch (action.value) {
			case RPCILogHwAction.ILOG_HW_REMOVE:
				hwConfigRemove.write(xdrOutput);
				break;
			case RPCILogHwAction.ILOG_HW_ADD:
				hwConfigAdd.write(xdrOutput);
				break;
			case RPCILogHwAction.ILOG_FIRMWARE_CHANGE:
				firmwareChange.write(xdrOutput);
				break;
		}
	}

	public void read(RPCInputStream xdrInput) throws RPCException, IOException {

		action = new RPCILogHwAction();
		action.read(xdrInput);
		// A tag outside 0 to 2 reads no body, so the next bytes in the stream are left for
		// whatever follows this object.
		switch (action.value) {
			case RPCILogHwAction.ILOG_HW_REMOVE:
				hwConfigRemove = new RPCILogHwConfig_1();
				hwConfigRemove.read(xdrInput);
				break;
			case RPCILogHwAction.ILOG_HW_ADD:
				hwConfigAdd = new RPCILogHwConfig_1();
				hwConfigAdd.read(xdrInput);
				break;
			case RPCILogHwAction.ILOG_FIRMWARE_CHANGE:
				firmwareChange = new RPCILogFirmwareChange_1();
				firmwareChange.read(xdrInput);
				break;
		}
	}
}
