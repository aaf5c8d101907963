/*
 * Bare list of users: a count followed by that many RPCUser_1 records, the same layout as
 * RPCUsersRet_1 without the leading code.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCUsers_1 implements XDR
{
    public RPCUser_1[] user;

    public void write( RPCOutputStream stream )
        throws RPCException, IOException
    {
        // The count is written first so read knows how many records follow; a null user array
        // fails here before anything is written.
        int _array_ = user.length;
        stream.writeInt( _array_ );
        for ( int i = 0; i < user.length; i++ )
        {
            user[i].write( stream );
        }
    }

    public void read( RPCInputStream stream )
        throws RPCException, IOException
    {
        int length = stream.readInt();
        if ( length < 0 )
        {
            throw new IOException( "negative array length: " + length );
        }
        RPCUser_1[] users = new RPCUser_1[0];
        for ( int i = 0; i < length; i++ )
        {
            if ( i == users.length )
            {
                // Grows by doubling, capped at length. For length 0 the loop never runs and user
                // becomes an empty array; for length 6 the sizes are 1, 2, 4, 6.
                RPCUser_1[] grown = new RPCUser_1[(int) Math.min( length, Math.max( 1L, 2L * i ) )];
                System.arraycopy( users, 0, grown, 0, i );
                users = grown;
            }
            users[i] = new RPCUser_1();
            users[i].read( stream );
        }
        user = users;
    }
}
