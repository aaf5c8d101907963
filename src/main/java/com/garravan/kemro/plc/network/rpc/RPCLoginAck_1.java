/*
 * Carries the yes/no answer to one login request as three XDR fields: loginID, requestID and
 * granted. write and read use the same fixed order, so changing it on one side breaks decoding on
 * the other.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * The answer of the user logged in with loginID to the login request requestID.
 */
public class RPCLoginAck_1 implements XDR
{
    public int loginID;
    public int requestID;
    public boolean granted;

    public void write( RPCOutputStream stream )
        throws RPCException, IOException
    {
        stream.writeInt( loginID );
        stream.writeInt( requestID );
        // granted is written as an XDR bool after the two ints.
        stream.writeBool( granted );
    }

    public void read( RPCInputStream stream )
        throws RPCException, IOException
    {
        loginID = stream.readInt();
        requestID = stream.readInt();
        granted = stream.readBool();
    }
}
