/*
 * Wraps a user-management result code as one XDR int; RPCUserRet_1, RPCUsersRet_1 and
 * RPCUserProfileRet_1 hold the same codes in plain int fields.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCUserResult implements XDR
{
    /**
     * Codes -2, -1 and 0 match the values in RPCTaskResult; codes 1 to 7 each name a distinct
     * reason a user request is refused, such as a bad name or too many logins.
     */
    public static final int USER_OUT_OF_MEMORY = -2;
    public static final int USER_INTERNAL_ERROR = -1;
    public static final int USER_OK = 0;
    public static final int USER_INVALID_NAME = 1;
    public static final int USER_INVALID_PASSWORD = 2;
    public static final int USER_INVALID_LEVEL = 3;
    public static final int USER_MAX_LOGINS = 4;
    public static final int USER_MAX_WRITE_LOGINS = 5;
    public static final int USER_NOT_LOGGED_IN = 6;
    public static final int USER_USER_UNAUTHORIZED = 7;

    public int value; // signed integer i RPCUserResult

    public void write( RPCOutputStream stream )
        throws RPCException, IOException
    {
        stream.writeInt( value );
    }

    public void read( RPCInputStream stream )
        throws RPCException, IOException
    {
        value = stream.readInt();
    }
}
