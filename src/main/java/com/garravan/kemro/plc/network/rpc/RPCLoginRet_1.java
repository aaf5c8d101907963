/*
 * Holds the reply to a login as three XDR ints: result, loginID and status. write and read both
 * use this fixed order, and the codes are not checked here.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Reply of a login: the RPCUserResult code, the login id and the RPCUserLoginStatus.
 */
public class RPCLoginRet_1 implements XDR
{
    public int result;
    public int loginID;
    public int status;

    public void write( RPCOutputStream stream )
        throws RPCException, IOException
    {
        stream.writeInt( result );
        stream.writeInt( loginID );
        stream.writeInt( status );
    }

    public void read( RPCInputStream stream )
        throws RPCException, IOException
    {
        // Fields are assigned as they are read, so a failure partway through leaves the earlier
        // fields already updated.
        result = stream.readInt();
        loginID = stream.readInt();
        status = stream.readInt();
    }
}
