/*
 * Encodes a single string, renamed, as one XDR string and reads it back into the same field; it is
 * the payload RPCSvItemObj_1 sends for tag 6.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSvRenamed_1 implements XDR
{
    public String renamed;
    
    @Override
    public void write(final RPCOutputStream outstream) throws RPCException, IOException {
        outstream.writeString(this.renamed);
    }
    
    @Override
    public void read(final RPCInputStream instream) throws RPCException, IOException {
        this.renamed = instream.readString();
    }
}
