/*
 * Pairs a program number with a version and encodes both as two ints, Prog first.
 * RPCServerMan.removeserver_1 sends one of these.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCServerDesc implements XDR {
	public int Prog;
	public int Vers;

	public RPCServerDesc(){}

	/**
	 * read consumes the ints in this same order.
	 */
	public void write(RPCOutputStream _op) 
		throws RPCException, IOException
	{
		 _op.writeInt(this.Prog);
		 _op.writeInt(this.Vers);
	}

	public void read(RPCInputStream _ip) 
		throws RPCException, IOException
	{
		this.Prog=_ip.readInt();
		this.Vers=_ip.readInt();
	}
}
