package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Klasse, die zur RPC-Schnittstelle zur Profildatenermittlung gehört:
 * Inhalt entspricht der Rückgabe von Daten einer Variablen zum laufenden Meßvorgang,
 * erweitert dabei die Standardrückgabe um Streuungswert des Meßvorgangs.
 * 
 *
 */
public class RPCPdVarDataRetExt_1 implements XDR
{
	public RPCPdVarDataRet_1 varData;
	public double stdDeviation;

	/**
	 * The plain variable record comes first, then the deviation as a trailing double.
	 */
	public void read(RPCInputStream in) throws RPCException, IOException {
		varData = new  RPCPdVarDataRet_1();
		varData.read(in);
		stdDeviation = in.readDouble();
	}

	/**
	 * varData must be set before writing, otherwise this throws a NullPointerException.
	 */
	public void write(RPCOutputStream out) throws RPCException, IOException {
		varData.write(out);
		out.writeDouble(stdDeviation);
	}
}
