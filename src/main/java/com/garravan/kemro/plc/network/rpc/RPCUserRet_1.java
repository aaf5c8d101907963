/*
 * Single-user reply: an int result code first, then a full RPCUser_1 record. read always decodes
 * the record whatever the code is, and write requires it to be non-null.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCUserRet_1 implements XDR
{
    public int result; // signed integer i RPCUserResult
    public RPCUser_1 user;

    public void write( RPCOutputStream stream )
        throws RPCException, IOException
    {
        stream.writeInt( result );
        user.write( stream );
    }

    public void read( RPCInputStream stream )
        throws RPCException, IOException
    {
        result = stream.readInt();
        user = new RPCUser_1();
        user.read( stream );
    }
}
