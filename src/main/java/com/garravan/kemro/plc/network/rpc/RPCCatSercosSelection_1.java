package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Structure for Sercos 'kreis' source data.
 * structure details:
 *  struct CAT_SERCOS                           // structure of the sercos drive data
 * {
 *     INT32       deviceHdl;                        // device handle
 *     UINT32      identNr;                          // identification number for sercos data
 *     INT32       element;                          // element number in sercos data block
 * };
 * 
 */
public class RPCCatSercosSelection_1 implements XDR {

	public int deviceHdl;
	/**
	 * UINT32 on the wire, held as int, so large identification numbers read as negative.
	 */
	public int identNr;
	public int element;
	
	public RPCCatSercosSelection_1() {
	}

	/**
	 * Order deviceHdl, identNr, element matches the C struct; XDR has no field tags, so read and
	 * write must keep it.
	 */
	public void write(RPCOutputStream outStream) throws RPCException, IOException {
		outStream.writeInt(deviceHdl);
		outStream.writeInt(identNr);
		outStream.writeInt(element);
	}

	public void read(RPCInputStream inStream) throws RPCException, IOException {
		deviceHdl = inStream.readInt();
		identNr = inStream.readInt();
		element = inStream.readInt();
	}

}
