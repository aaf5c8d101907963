/*
 * Pairs an int result code with one RPCSvUnit_1, written and read in that order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSvUnitRet_1 implements XDR
{
    public int result;
    public RPCSvUnit_1 unit;
    
    @Override
    public void write(final RPCOutputStream outstream) throws RPCException, IOException {
        outstream.writeInt(this.result);
        this.unit.write(outstream);
    }
    
    @Override
    public void read(final RPCInputStream instream) throws RPCException, IOException {
        // The result is read first; unit is then replaced by a newly decoded RPCSvUnit_1, so write
        // requires unit to be set beforehand.
        this.result = instream.readInt();
        (this.unit = new RPCSvUnit_1()).read(instream);
    }
}
