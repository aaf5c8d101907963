/*
 * One session record: a name, a nested station, an int level and two flags, encoded field by field
 * in declaration order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSession_1 implements XDR {
    public String name;
    public RPCStation_1 station;
    public int level;
    public boolean writeAccess;
    public boolean overridden;

    public RPCSession_1(){}

    public void write(RPCOutputStream _op) 
        throws RPCException, IOException
    {
         _op.writeString(name);   
        // The station is encoded inline between name and level, and it must be non-null here.
        station .write(_op);
         _op.writeInt(level);   
         _op.writeBool(writeAccess);   
         _op.writeBool(overridden);   
    }

    public void read(RPCInputStream _ip) 
        throws RPCException, IOException
    {
        this.name=_ip.readString();
        // read rebuilds the station at the same position write emitted it, which keeps every later
        // field aligned.
        this.station= new RPCStation_1();
        station.read(_ip);
        this.level=_ip.readInt();
        this.writeAccess=_ip.readBool();
        this.overridden=_ip.readBool();
    }

}
