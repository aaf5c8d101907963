/*
 * Pairs an int result code with one RPCSvPlausValue_1, written and read in that order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSvPlausValuesRet_1 implements XDR
{
    public int result;
    public RPCSvPlausValue_1 value;
    
    @Override
    public void write(final RPCOutputStream outstream) throws RPCException, IOException {
        outstream.writeInt(this.result);
        this.value.write(outstream);
    }
    
    @Override
    public void read(final RPCInputStream instream) throws RPCException, IOException {
        // read replaces value with a newly decoded RPCSvPlausValue_1 each time, while write needs
        // value already set.
        this.result = instream.readInt();
        (this.value = new RPCSvPlausValue_1()).read(instream);
    }
}
