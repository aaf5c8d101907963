/*
 * User profile record: three 32-bit ints followed by two strings, written and read in the same
 * order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCUserProfile_1 implements XDR
{
    public int personalCode; // signed integer i
    public int hmiUserLevel; // signed integer i
    public int stUserRights; // signed integer i
    /**
     * language and unitSystem travel as strings here, whereas RPCUserAttrs_1 carries its unit as
     * an RPCUserUnit int code.
     */
    public String language; // string s
    public String unitSystem; // string s

    public void write( RPCOutputStream stream )
        throws RPCException, IOException
    {
        stream.writeInt( personalCode );
        stream.writeInt( hmiUserLevel );
        // The three ints must come before the strings on the wire, and read decodes them in
        // exactly this sequence.
        stream.writeInt( stUserRights );
        stream.writeString( language );
        stream.writeString( unitSystem );
    }

    public void read( RPCInputStream stream )
        throws RPCException, IOException
    {
        personalCode = stream.readInt();
        hmiUserLevel = stream.readInt();
        stUserRights = stream.readInt();
        language = stream.readString();
        unitSystem = stream.readString();
    }
}
