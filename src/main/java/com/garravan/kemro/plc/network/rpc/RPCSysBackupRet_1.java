/*
 * Carries a backup reply over XDR: result code, finished flag, cookie, backup error id and the
 * backup file name, read and written in exactly that order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSysBackupRet_1 implements XDR
{
	public int result;
	public boolean finished;
	public int cookie;
	public int backupErrorId;
	public String backupFileName;
	
	public void read( RPCInputStream is ) throws RPCException, IOException
	{
		result = is.readInt();
		finished = is.readBool();
		cookie = is.readInt();
		backupErrorId = is.readInt();
		// The only string field comes last on the wire, and write must keep it in the same
		// position.
		backupFileName = is.readString();		
	}
	
	public void write( RPCOutputStream os ) throws RPCException, IOException
	{
		os.writeInt( result );
		os.writeBool( finished );
		os.writeInt( cookie );	
		os.writeInt( backupErrorId );	
		os.writeString( backupFileName );	
	}
}
