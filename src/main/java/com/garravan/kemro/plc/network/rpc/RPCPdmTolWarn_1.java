/*
 * Encodes four IEC values in a fixed order: lower tolerance, upper tolerance, lower warning limit
 * and upper warning limit.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * RPC-Klendaten-Rückgabedatenklasse für Überwachungsermittlung 
 * 
 *
 */
public class RPCPdmTolWarn_1 implements XDR {
	
	public RPCIecValue lowerTol;
	public RPCIecValue upperTol;
	public RPCIecValue lowerWarn;
	public RPCIecValue upperWarn;
	
	public void write(RPCOutputStream out) throws RPCException, IOException {
		lowerTol.write(out);
		upperTol.write(out);
		lowerWarn.write(out);
		upperWarn.write(out);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException {
		// Each value is obtained from RpcIecValuePool.getIecValueObj() and then filled from the
		// stream. Swapping any two reads would exchange limits with the peer.
		lowerTol = RpcIecValuePool.getIecValueObj();
		lowerTol.read(in);
		upperTol = RpcIecValuePool.getIecValueObj();
		upperTol.read(in);
		lowerWarn = RpcIecValuePool.getIecValueObj();
		lowerWarn.read(in);
		upperWarn = RpcIecValuePool.getIecValueObj();
		upperWarn.read(in);
	}	
}
