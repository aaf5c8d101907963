/*
 * Wraps a single int tag that RPCSvItemObj_1 uses to pick which member to encode; the value is
 * sent as one XDR int with no range check.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSvItemType implements XDR
{
    /**
     * Tag numbers 1 to 12, one per member kind of RPCSvItemObj_1, whose switch cases use these
     * same literal numbers, so changing one here means changing it there too.
     */
    public static final int FU = 1;
    public static final int STRUCT = 2;
    public static final int ARRAY = 3;
    public static final int REFTO = 4;
    public static final int EVENT = 5;
    public static final int RENAMED = 6;
    public static final int BASIC = 7;
    public static final int BASICENUM = 8;
    public static final int BASICRENAMED = 9;
    public static final int BASICSUBRANGE = 10;
    public static final int OPENARRAY = 11;
    public static final int ALARM = 12;
    public int value;
    
    @Override
    public void write(final RPCOutputStream outstream) throws RPCException, IOException {
        outstream.writeInt(this.value);
    }
    
    @Override
    public void read(final RPCInputStream instream) throws RPCException, IOException {
        this.value = instream.readInt();
    }
}
