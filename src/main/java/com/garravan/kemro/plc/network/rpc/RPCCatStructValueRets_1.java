/*
 * Carries the array result of getStructValues as a count followed by that many
 * RPCCatStructValueRet_1 entries, each encoded by its own write and read.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents the return value of method getStructValues.
 * <p>
 * CAT_RPCRet_Status (*getStructValues)(CAT_StructValue values[]);
 * <p>
 *  => rpc Handling provide a structure
 */
public class RPCCatStructValueRets_1 implements XDR {

	public RPCCatStructValueRet_1[] values;
		
	public RPCCatStructValueRets_1() {
	}

	public void write(RPCOutputStream outStream) throws RPCException, IOException {
		// The count goes first so that read knows how many entries follow; values and every
		// element in it must be non-null.
		outStream.writeInt(values.length);
		
		for(int i=0; i < values.length; i++) {
			this.values[i].write(outStream);
		}
	}

	public void read(RPCInputStream inStream) throws RPCException, IOException {
		int count = inStream.readInt();
		if (count < 0) {
			throw new IOException("Invalid array length: " + count);
		}
		// Negative counts were rejected above. The initial capacity is capped at 1024 and the list
		// grows as entries are decoded, so the array holds exactly count elements.
		List<RPCCatStructValueRet_1> list = new ArrayList<RPCCatStructValueRet_1>(Math.min(count, 1024));
		for(int i=0; i < count; i++) {
			
			RPCCatStructValueRet_1 value = RpcCatStructValueRetPool.getRpcCatStructValueRetObj();
			
			value.read(inStream);
			list.add(value);
		}
		values = list.toArray(new RPCCatStructValueRet_1[list.size()]);
	}

}
