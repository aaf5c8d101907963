/*
 * Encodes a status result followed by a length-prefixed array of RPCString names, and decodes the
 * same layout back into freshly created objects.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMntGetDrivesRet implements XDR {

	public RPCMntResult result;
	public RPCString[] localName;

	@Override
	public void write(RPCOutputStream __out) throws RPCException, IOException {
		result.write(__out);
		// The count goes ahead of the elements, so an empty array writes only the result and a
		// zero.
		__out.writeInt(localName.length);
		for(int i=0; i<localName.length; i++)
			localName[i].write(__out);
	}

	@Override
	public void read(RPCInputStream __in) throws RPCException, IOException {
		result = new RPCMntResult();
		result.read(__in);
		int len_localName = __in.readInt();
		// A negative count from the stream makes this allocation throw NegativeArraySizeException.
		localName = new RPCString[len_localName];
		for(int i=0; i<localName.length; i++) {
			localName[i] = new RPCString();
			localName[i].read(__in);
		}
	}

}
