/*
 * Encodes a counted list of RPCSvBasic_1 records as XDR: an int length, then each record's fields
 * in turn. read reverses this, checking the length and creating one record per entry.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RPCSvBasics_1 implements XDR {
	
	public RPCSvBasic_1[] basic;
	
	// Konstruktor
	public RPCSvBasics_1() {
		
	}
		
	// Methoden
	public void write(final RPCOutputStream output) throws RPCException, IOException
	{
		// basic must be non-null; the length written here is the first value read expects.
		output.writeInt(basic.length); // Arraylänge schreiben

		for (int i = 0; i < basic.length; i++)
			basic[i].write(output); // in den Puffer schreiben
	}
	
	public void read(RPCInputStream input) throws RPCException, IOException
	{
		// dynamische Arraylänge
		int length = input.readInt();
		// A negative length is rejected, while zero gives an empty array.
		if (length < 0) {
			throw new IOException("invalid array length: " + length);
		}
		
		List<RPCSvBasic_1> list = new ArrayList<RPCSvBasic_1>();
		for(int i = 0; i < length; i++)
		{	
			// Each element is a fresh record rather than a pooled one.
			RPCSvBasic_1 b = new RPCSvBasic_1();
			b.read(input);
			list.add(b);
		}
		basic = list.toArray(new RPCSvBasic_1[list.size()]);
	}
}
