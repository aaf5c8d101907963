/*
 * User attributes as an XDR record: two strings and two ints interleaved, two 64-bit hypers, then
 * a count-prefixed boolean array. write emits the array length before its elements, and read
 * reverses each step in the same order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCUserAttrs_1 implements XDR
{
    public String locale; // string s
    public int unit; // signed integer i RPCUserUnit
    public int functionMask; // signed integer i
    public String textPattern; // string s
    public long beginDate; // signed hyper h
    public long endDate; // signed hyper h
    public boolean[] selectedClasses; // array of <booleans> B

    public void write( RPCOutputStream stream )
        throws RPCException, IOException
    {
        stream.writeString( locale );
        stream.writeInt( unit );
        stream.writeInt( functionMask );
        stream.writeString( textPattern );
        stream.writeHyper( beginDate );
        stream.writeHyper( endDate );
        // The count goes first so read knows how many booleans follow; a null selectedClasses
        // throws here, after the earlier fields are already written.
        int _array_ = selectedClasses.length;
        stream.writeInt( _array_ );
        for ( int i = 0; i < selectedClasses.length; i++ )
        {
            stream.writeBool( selectedClasses[i] );
        }
    }

    public void read( RPCInputStream stream )
        throws RPCException, IOException
    {
        locale = stream.readString();
        unit = stream.readInt();
        functionMask = stream.readInt();
        textPattern = stream.readString();
        beginDate = stream.readHyper();
        endDate = stream.readHyper();
        int length = stream.readInt();
        // A negative count from the stream is rejected before anything is allocated.
        if ( length < 0 )
        {
            throw new IOException( "negative array length: " + length );
        }
        boolean[] classes = new boolean[0];
        for ( int i = 0; i < length; i++ )
        {
            if ( i == classes.length )
            {
                // Capacity doubles as elements arrive and is capped at length. It is computed in
                // long, so 2*i cannot overflow. For length 5 the sizes go 1, 2, 4, 5, so the final
                // array is exactly length long, and memory follows the booleans actually read
                // rather than the count alone.
                boolean[] grown = new boolean[(int) Math.min( length, Math.max( 1L, 2L * i ) )];
                System.arraycopy( classes, 0, grown, 0, i );
                classes = grown;
            }
            classes[i] = stream.readBool();
        }
        selectedClasses = classes;
    }
}
