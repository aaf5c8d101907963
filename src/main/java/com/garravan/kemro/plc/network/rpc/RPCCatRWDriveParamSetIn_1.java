/*
 * Encodes a request pairing a cpu int with a drive union. Read allocates a new
 * RPCCatRWDriveParamSetData_1, which decodes its own type and arm. The union's layout is therefore
 * set entirely by that class.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatRWDriveParamSetIn_1 implements XDR {
	public int cpu;
	public RPCCatRWDriveParamSetData_1 drive;
	
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeInt(cpu);
		drive.write(stream);
	}
	
	public void read(RPCInputStream stream) throws RPCException, IOException {
		cpu = stream.readInt();
		drive = new RPCCatRWDriveParamSetData_1();
		drive.read(stream);
	}
}
