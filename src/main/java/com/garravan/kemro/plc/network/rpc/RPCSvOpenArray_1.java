/*
 * Encodes a type-name string followed by an int dimension, the payload RPCSvItemObj_1 sends for
 * tag 11, and reads them back in the same order, string first.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSvOpenArray_1 implements XDR
{
    public String dataType;
    public int dimension;
    
    @Override
    public void write(final RPCOutputStream outstream) throws RPCException, IOException {
        outstream.writeString(this.dataType);
        outstream.writeInt(this.dimension);
    }
    
    @Override
    public void read(final RPCInputStream instream) throws RPCException, IOException {
        this.dataType = instream.readString();
        this.dimension = instream.readInt();
    }
}
