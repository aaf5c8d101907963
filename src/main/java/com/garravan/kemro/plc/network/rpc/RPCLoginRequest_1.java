/*
 * Encodes one pending login request as a flat XDR sequence: requestID, name, the nested station
 * record, level, then writeAccess and override. read takes the fields in exactly this order. The
 * station is decoded by its own read in the middle of the stream, so its size on the wire is
 * whatever RPCStation_1 writes.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * A login request of another station: request id, name, station, level, then the two flags.
 */
public class RPCLoginRequest_1 implements XDR
{
    public int requestID;
    public String name;
    public RPCStation_1 station;
    public int level;
    public boolean writeAccess;
    public boolean override;

    public void write( RPCOutputStream stream )
        throws RPCException, IOException
    {
        stream.writeInt( requestID );
        stream.writeString( name );
        // station must be set before write, since its fields are written inline here.
        station.write( stream );
        stream.writeInt( level );
        stream.writeBool( writeAccess );
        stream.writeBool( override );
    }

    public void read( RPCInputStream stream )
        throws RPCException, IOException
    {
        requestID = stream.readInt();
        name = stream.readString();
        station = new RPCStation_1();
        station.read( stream );
        level = stream.readInt();
        writeAccess = stream.readBool();
        override = stream.readBool();
    }
}
