package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Parameter structure for the setSeekPos method of the cat interface
 * 
 * method details: 
 *  UINT32 (*setSeekPos)(UINT32 cpu, INT32 pos, CAT_Direction dir);
 * 
 */
public class RPCCatSeekParam_1 implements XDR {

	public int pos;
	
	public RPCCatDir dir;
	
	public RPCCatSeekParam_1() {
	}

	/**
	 * Wire layout is pos then dir with no field tags, so write and read must keep this order.
	 */
	public void write(RPCOutputStream outStream) throws RPCException, IOException {
		outStream.writeInt(this.pos);
		// dir must be set before writing; read always allocates a fresh RPCCatDir.
		this.dir.write(outStream);
	}

	public void read(RPCInputStream inStream) throws RPCException, IOException {
		this.pos = inStream.readInt();
		this.dir = new RPCCatDir();
		this.dir.read(inStream);
	}
}
