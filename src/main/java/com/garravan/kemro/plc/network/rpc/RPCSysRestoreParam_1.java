/*
 * Carries restore request parameters over XDR: an execute flag, a cookie, version check flags and
 * the backup file name. It follows the same bool, int, int, string layout as the backup request,
 * and read and write must keep the fields in the same order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSysRestoreParam_1 implements XDR
{
	public boolean execute;
	public int cookie;
	public int versionCheckFlags;
	public String backupFileName;
	
	public void read( RPCInputStream is ) throws RPCException, IOException
	{
		execute = is.readBool();
		cookie = is.readInt();
		versionCheckFlags = is.readInt();
		backupFileName = is.readString();		
	}
	
	public void write( RPCOutputStream os ) throws RPCException, IOException
	{
		os.writeBool( execute );
		os.writeInt( cookie );
		os.writeInt( versionCheckFlags );
		os.writeString( backupFileName );	
	}
}
