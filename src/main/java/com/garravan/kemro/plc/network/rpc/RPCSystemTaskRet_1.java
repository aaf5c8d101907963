/*
 * Reply holding a result int followed by a counted array of task infos, encoded in that order;
 * read mirrors write field for field.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RPCSystemTaskRet_1 implements XDR {
    public int result;
    public RPCTaskInfo_1[] infos;

    public void write(RPCOutputStream stream) throws RPCException, IOException
    {
        stream.writeInt(result);
        // infos must be non-null when writing; its length goes first so that the reader knows how
        // many elements follow.
        stream.writeInt(infos.length);
        for( int i = 0; i < infos.length; i++  )
            infos[i].write( stream );

    }

    public void read( RPCInputStream stream ) throws RPCException, IOException
    {
        result = stream.readInt();
        int count = stream.readInt();
        // A negative count is rejected before any element is read; a count of zero gives an empty
        // array, not null.
        if( count < 0 )
            throw new IOException( "Invalid task info count: " + count );
        List<RPCTaskInfo_1> list = new ArrayList<RPCTaskInfo_1>();
        for( int i = 0; i < count; i++  )
        {
            RPCTaskInfo_1 info = new RPCTaskInfo_1(  );
            info.read( stream );
            list.add( info );
        }
        infos = list.toArray( new RPCTaskInfo_1[list.size()] );
    }
}
