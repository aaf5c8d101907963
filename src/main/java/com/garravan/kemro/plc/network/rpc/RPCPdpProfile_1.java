/*
 * Encodes a profile as an int, a fixed run of three ints from changeCounts, an RPCPdMeasure, and
 * then a length-prefixed array of RPCPdpVar_1. write reads exactly changeCounts[0] to [2], so a
 * shorter array throws ArrayIndexOutOfBoundsException and entries past the third are not sent.
 * Every array entry and measure must be non-null.
 */
package com.garravan.kemro.plc.network.rpc;

// RPCPdpProfile class
public class RPCPdpProfile_1 implements com.garravan.jrpc.rpc.XDR {

	// --- Members ---
	public int profile;
	public int[] changeCounts;
	public com.garravan.kemro.plc.network.rpc.RPCPdMeasure measure;
	public com.garravan.kemro.plc.network.rpc.RPCPdpVar_1[] vars;

	// --- Method write ---
	public void write(com.garravan.jrpc.rpc.RPCOutputStream output) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		output.writeInt(profile);
		for (int i = 0; i < 3; i++) {
			output.writeInt(changeCounts[i]);
		}
		measure.write(output);
		// The count goes before the entries. For example, two vars write the int 2 followed by
		// both entries, and read then sizes its array from that 2.
		output.writeInt(vars.length);
		for (int i = 0; i < vars.length; i++) {
			vars[i].write(output);
		}
	}

	// --- Method read ---
	public void read(com.garravan.jrpc.rpc.RPCInputStream input) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		profile = input.readInt();
		changeCounts = new int[3];
		for (int i = 0; i < 3; i++) {
			changeCounts[i] = input.readInt();
		}
		measure = new com.garravan.kemro.plc.network.rpc.RPCPdMeasure();
		measure.read(input);
		// The array size comes straight from the stream: 0 gives an empty array, and a negative
		// count throws NegativeArraySizeException.
		vars = new com.garravan.kemro.plc.network.rpc.RPCPdpVar_1[input.readInt()];
		for (int i = 0; i < vars.length; i++) {
			vars[i] = new com.garravan.kemro.plc.network.rpc.RPCPdpVar_1();
			vars[i].read(input);
		}
	}

}
