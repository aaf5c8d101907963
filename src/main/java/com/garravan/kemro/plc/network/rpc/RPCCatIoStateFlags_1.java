package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * value is a bit set built from the CAT_IO_STATE_ constants, and several flags may be set at once.
 * Each signal flag is followed by its subtree flag on the next bit, e.g. Error 0x0004 and
 * ErrorSubTree 0x0008. Valid | Error gives 0x0005.
 */
public class RPCCatIoStateFlags_1 implements XDR {
	/** Signal: is updated periodically
	If signal is not updated the are some rules to interprete
	the signal content:
	Signalbausteine/HW/Datentypen
	- Bit-node signals are invalid ==> value 0 (FALSE)
	- the input nodes, like: CatIoAiNode and CatIoDiNode stop beeing refreshed (keeping last valid value)
	- the output nodes, like: CatIoAoNode and CatIoDoNode stop beeing refreshed */
	public static final int CAT_IO_STATE_Valid = 0x0001;
	/** SubTree:
	is valid if all children entries are valid */
	public static final int CAT_IO_STATE_ValidSubTree = 0x0002;
	/** Signal: is in error state
	- signal value is invalid ==> no equivalent value available
	  Signalbausteine/HW/Datentypen
	- Bit-node signals are invalid ==> value 0 (FALSE)
	- Analog-input nodes (CatIoAiNode)
	  - Input reading error in case of usable modules (AS-X) ==> value 0
	- Absolut encoder nodes (CatIoSsiNode, etc) ==> value 0,
	  entering zero offset mode is now impossible
	- Axis encoder nodes (CatIoResolverNode, etc) ==> value 0,
	  axis actual values not available
	- Time value nodes ==> value 0 */
	public static final int CAT_IO_STATE_Error = 0x0004;
	/** SubTree:
	error state is set, if anyone of the children entries in
	   error state */
	public static final int CAT_IO_STATE_ErrorSubTree = 0x0008;
	/** Signal: is in simulation state */
	public static final int CAT_IO_STATE_Simulated = 0x0010;
	/** SubTree:
	is set, if anyone of the children entries in simulation state */
	public static final int CAT_IO_STATE_SimulatedSubTree = 0x0020;
	/** SubTree:
	is set, if anyone of the children entries is forced */
	public static final int CAT_IO_STATE_ForcedSubTree = 0x0040;
	/** detect state
	used to force any detect nodes to collect any data
	for later read out commands */
	public static final int CAT_IO_STATE_Detected = 0x0080;
	/** IoNode: optional node (is not mandatory)
	used to prevent any system warnings generated from
	any IoNodes witch should not present during
	system setup */
	public static final int CAT_IO_STATE_Optional = 0x0100;
	/** IoNode: any guarding unit disable (reset) flag */
	public static final int CAT_IO_STATE_GuardingOff = 0x0200;

	/**
	 * Test a flag with (value & flag) != 0. The int goes over the wire as is, so bits without a
	 * constant are kept unchanged.
	 */
	public int value;

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(value);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		value = in.readInt();
	}
}
