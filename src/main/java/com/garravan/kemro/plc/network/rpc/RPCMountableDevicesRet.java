/*
 * Reply holding an RPCMntResult and a length-prefixed array of RPCMountableDevice entries, each
 * entry doing its own encoding.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMountableDevicesRet implements XDR {

	public RPCMntResult result;
	public RPCMountableDevice[] device;

	@Override
	public void write(RPCOutputStream __out) throws RPCException, IOException {
		result.write(__out);
		// The length is written before the entries so that read can size the array; an element
		// left null throws when the loop reaches it.
		__out.writeInt(device.length);
		for(int i=0; i<device.length; i++)
			device[i].write(__out);
	}

	@Override
	public void read(RPCInputStream __in) throws RPCException, IOException {
		result = new RPCMntResult();
		result.read(__in);
		int len_device = __in.readInt();
		device = new RPCMountableDevice[len_device];
		for(int i=0; i<device.length; i++) {
			device[i] = new RPCMountableDevice();
			device[i].read(__in);
		}
	}

}
