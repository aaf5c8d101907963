/*
 * Extends a temporary login record by composition: the full RPCTempLogin_1 encoding comes first on
 * the wire, and one extra int, addr, follows it.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCTempLoginEx_1 implements XDR
{
    public RPCTempLogin_1 base;
    public int addr;

    public void write( RPCOutputStream stream )
        throws RPCException, IOException
    {
        base.write( stream );
        stream.writeInt( addr );
    }

    public void read( RPCInputStream stream )
        throws RPCException, IOException
    {
        // read makes a new base each time; write needs base to be set.
        base = new RPCTempLogin_1();
        base.read( stream );
        addr = stream.readInt();
    }
}
