/*
 * Encodes an int result code followed by a single XDR bool, plaus, and decodes them back in that
 * order into this object's fields.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSvPlausRet_1 implements XDR
{
    public int result;
    public boolean plaus;
    
    @Override
    public void write(final RPCOutputStream outstream) throws RPCException, IOException {
        outstream.writeInt(this.result);
        outstream.writeBool(this.plaus);
    }
    
    @Override
    public void read(final RPCInputStream instream) throws RPCException, IOException {
        this.result = instream.readInt();
        this.plaus = instream.readBool();
    }
}
