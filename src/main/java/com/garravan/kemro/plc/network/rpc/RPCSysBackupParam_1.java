/*
 * Carries backup request parameters over XDR: an execute flag, a cookie, a destination format code
 * and a destination directory string. read and write both walk the fields as bool, int, int,
 * string, and that order is the wire layout.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSysBackupParam_1 implements XDR
{
	public boolean execute;
	public int cookie;
	public int formatDestination;
	public String destinationDir;
	
	public void read( RPCInputStream is ) throws RPCException, IOException
	{
		execute = is.readBool();
		cookie = is.readInt();
		formatDestination = is.readInt();
		destinationDir = is.readString();		
	}
	
	public void write( RPCOutputStream os ) throws RPCException, IOException
	{
		os.writeBool( execute );
		os.writeInt( cookie );
		os.writeInt( formatDestination );
		os.writeString( destinationDir );	
	}
}
