/*
 * Serializes one trace record as five ints followed by a 64-bit hyper, and read consumes the
 * fields in the same order that write emits them.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Uos trace element.
 * 
 * structure details:
 * struct CAT_RPCUosTraceElem
 * {
 *     UINT32       event;
 *     UINT32       cnt;
 *     THREAD_HDL   hdl;
 *     INT32        param1;
 *     INT32        param2;
 *     HYPER        time;
 * };
 * 
 */
public class RPCCatUosTraceElem_1 implements XDR {
	
	public int event;
	public int cnt;
	/**
	 * THREAD_HDL is carried as a plain int.
	 */
	public int hdl;
	public int param1;
	public int param2;
	
	/**
	 * HYPER maps to a Java long and is sent with writeHyper rather than writeInt.
	 */
	public long time;
	
	public RPCCatUosTraceElem_1() {
	}

	public void write(RPCOutputStream outStream) throws RPCException, IOException {
		outStream.writeInt(event);
		outStream.writeInt(cnt);
		
		outStream.writeInt(hdl);
		
		outStream.writeInt(param1);
		outStream.writeInt(param2);
		
		outStream.writeHyper(time);
	}

	/**
	 * Keep this order identical to write; swapping two reads would shift every later value without
	 * raising an error.
	 */
	public void read(RPCInputStream inStream) throws RPCException, IOException {
		event = inStream.readInt();
		cnt = inStream.readInt();
		
		hdl = inStream.readInt();
		
		param1 = inStream.readInt();
		param2 = inStream.readInt();
		
		time = inStream.readHyper();
	}
	
}
