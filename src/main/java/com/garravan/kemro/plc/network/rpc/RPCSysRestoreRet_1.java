/*
 * Carries a restore reply over XDR as result, finished flag, cookie and restore error id. It
 * matches the backup reply's layout without the trailing file name string, and read and write keep
 * this order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSysRestoreRet_1 implements XDR
{
	public int result;
	public boolean finished;
	public int cookie;
	public int restoreErrorId;
	
	public void read( RPCInputStream is ) throws RPCException, IOException
	{
		result = is.readInt();
		finished = is.readBool();
		cookie = is.readInt();
		restoreErrorId = is.readInt();	
	}
	
	public void write( RPCOutputStream os ) throws RPCException, IOException
	{
		os.writeInt( result );
		os.writeBool( finished );
		os.writeInt( cookie );	
		os.writeInt( restoreErrorId );	
	}
}
