/*
 * Encodes three ints, base, offset and type, as consecutive XDR ints; read decodes them in the
 * same order write emits them.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSvMainId_1 implements XDR
{
    public int base;
    public int offset;
    public int type;
    
    @Override
    public void write(final RPCOutputStream outstream) throws RPCException, IOException {
        // No field is validated, so any int value round-trips unchanged.
        outstream.writeInt(this.base);
        outstream.writeInt(this.offset);
        outstream.writeInt(this.type);
    }
    
    @Override
    public void read(final RPCInputStream instream) throws RPCException, IOException {
        this.base = instream.readInt();
        this.offset = instream.readInt();
        this.type = instream.readInt();
    }
}
