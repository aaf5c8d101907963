/*
 * User-list reply: an int result code, then a count, then that many RPCUser_1 records; read
 * rebuilds the array with growth bounded by the count.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCUsersRet_1 implements XDR
{
    public int rc; // signed integer i RPCUserResult
    public RPCUser_1[] user;

    public void write( RPCOutputStream stream )
        throws RPCException, IOException
    {
        stream.writeInt( rc );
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
        rc = stream.readInt();
        int length = stream.readInt();
        // A negative count is rejected with an IOException before anything is allocated.
        if ( length < 0 )
        {
            throw new IOException( "negative array length: " + length );
        }
        RPCUser_1[] users = new RPCUser_1[0];
        for ( int i = 0; i < length; i++ )
        {
            if ( i == users.length )
            {
                // Capacity doubles from 1 and is capped at length, using long arithmetic so 2*i
                // cannot overflow. For length 3 the sizes are 1, 2, 3, which leaves an array
                // exactly length long.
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
