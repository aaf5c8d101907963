/*
 * Describes an array type for XDR transfer: a type name string, a dimension count, then fixed
 * blocks of ten lower bounds and ten upper bounds. write and read walk the fields in that order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSvArray_1 implements XDR {

	public String dataType;
	public int dimension;
	/**
	 * Ten entries go on the wire whatever dimension holds, so write needs both arrays to have at
	 * least ten ints or it throws at the missing index.
	 */
	public int[] lowerBound; // 10 * int32
	public int[] upperBound; // 10 * int32
	
	// Konstruktor
	public RPCSvArray_1() {

	}

	// Methoden
	public void write(final RPCOutputStream output) throws RPCException, IOException {

		output.writeString(dataType);
		output.writeInt(dimension);

		for (int i = 0; i < 10; i++) {
			output.writeInt(lowerBound[i]);
			
		}

		for (int i = 0; i < 10; i++) {
			output.writeInt(upperBound[i]);
		}

	}

	public void read(RPCInputStream input) throws RPCException, IOException {

		dataType = input.readString();
		dimension = input.readInt();
		
		// read allocates fresh arrays of ten, replacing any earlier ones, so slots past dimension
		// are still filled from the stream.
		lowerBound = new int[10];
		for (int i = 0; i < 10; i++) {
			lowerBound[i] = input.readInt();
		}

		upperBound = new int[10];
		for (int i = 0; i < 10; i++) {
			upperBound[i] = input.readInt();
		}

	}
}
