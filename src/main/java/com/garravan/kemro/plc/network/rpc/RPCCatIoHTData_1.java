/*
 * Carries a panel record of type, key and LED counts, two fixed tables of 64 ints, an override
 * float, a handwheel int and six float coordinates, all in one sequence shared by write and read.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCCatIoHTData_1 implements XDR { 

	public int type;
	public int nrKeys;
	public int nrLeds;
	public int[] keys;
	public int[] leds;
	public float override;
	public int handwheel;
	public float spaceCoordX;
	public float spaceCoordY;
	public float spaceCoordZ;
	public float spaceCoordA;
	public float spaceCoordB;
	public float spaceCoordC;

	public void write(RPCOutputStream os) throws RPCException,java.io.IOException {
		os.writeInt(type);
		os.writeInt(nrKeys);
		os.writeInt(nrLeds);
		// The tables always take 64 ints each, whatever nrKeys or nrLeds hold, so keys and leds
		// must each have at least 64 entries before write.
		for ( int i=0; i < 64; i++ )
			os.writeInt(keys[i]);
		for ( int i=0; i < 64; i++ )
			os.writeInt(leds[i]);
		os.writeFloat(override);
		os.writeInt(handwheel);
		os.writeFloat(spaceCoordX);
		os.writeFloat(spaceCoordY);
		os.writeFloat(spaceCoordZ);
		os.writeFloat(spaceCoordA);
		os.writeFloat(spaceCoordB);
		os.writeFloat(spaceCoordC);

	}
	
	public void read(RPCInputStream is) throws RPCException,java.io.IOException {
		type = is.readInt();
		nrKeys = is.readInt();
		nrLeds = is.readInt();
		// read allocates new 64-entry arrays, so the stream carries 3 ints, then 128 table ints,
		// then the float, the int and six floats.
		keys = new int[64];
		for ( int i=0; i < keys.length; i++ )
        		keys[i] = is.readInt();
		leds = new int[64];
		for ( int i=0; i < leds.length; i++ )
		        leds[i] = is.readInt();
		override = is.readFloat();
		handwheel = is.readInt();
		spaceCoordX = is.readFloat();
		spaceCoordY = is.readFloat();
		spaceCoordZ = is.readFloat();
		spaceCoordA = is.readFloat();
		spaceCoordB = is.readFloat();
		spaceCoordC = is.readFloat();

	}
}
