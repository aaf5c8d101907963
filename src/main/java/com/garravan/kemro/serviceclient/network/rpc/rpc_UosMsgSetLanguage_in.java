/*
 * Request carrying one string, langShortName, encoded with writeString and decoded with
 * readString.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgSetLanguage_in implements XDR {

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeString(this.langShortName);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException {
		this.langShortName = in.readString();
	}
	
	/**
	 * Null until assigned; write hands it to writeString as it stands.
	 */
	public String langShortName;
}
