/*
 * Six hardware identity and usage ints, serial number through hour counter, are written and read
 * in one fixed order with no framing. The same layout serves both the add and the remove bodies of
 * RPCILogHwActionObj_1.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogHwConfig_1 implements XDR {

	public int serialNr;
	public int orderNr;
	public int hwRevision;
	public int printNr;
	public int funcVariant;
	public int hourCounter;


	public RPCILogHwConfig_1() {
	}

	public void write(RPCOutputStream xdrOutput) throws RPCException, IOException {

		// Reordering any of these six calls without the same change in read would shift values
		// into the wrong fields on decode.
		xdrOutput.writeInt(serialNr);
		xdrOutput.writeInt(orderNr);
		xdrOutput.writeInt(hwRevision);
		xdrOutput.writeInt(printNr);
		xdrOutput.writeInt(funcVariant);
		xdrOutput.writeInt(hourCounter);
	}

	public void read(RPCInputStream xdrInput) throws RPCException, IOException {

		serialNr = xdrInput.readInt();
		orderNr = xdrInput.readInt();
		hwRevision = xdrInput.readInt();
		printNr = xdrInput.readInt();
		funcVariant = xdrInput.readInt();
		hourCounter = xdrInput.readInt();
	}
}
