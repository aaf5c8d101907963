/*
 * Encodes and decodes a length-prefixed sequence of RPCSvId_1 entries, each written or read in
 * turn through its own XDR methods.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RPCSvIds_1 implements XDR
{
    public RPCSvId_1[] id;
    
    @Override
    public void write(final RPCOutputStream outstream) throws RPCException, IOException {
        outstream.writeInt(this.id.length);
        for (int i = 0; i < this.id.length; ++i) {
            this.id[i].write(outstream);
        }
    }
    
    @Override
    public void read(final RPCInputStream instream) throws RPCException, IOException {
        final int count = instream.readInt();
        if (count < 0) {
            throw new IOException("Invalid array length: " + count);
        }
        // Capacity is capped at 1024, so an oversized count only grows the list as entries
        // actually decode; a negative count has already thrown above.
        final List<RPCSvId_1> entries = new ArrayList<RPCSvId_1>(Math.min(count, 1024));
        for (int i = 0; i < count; ++i) {
            final RPCSvId_1 entry = new RPCSvId_1();
            entry.read(instream);
            entries.add(entry);
        }
        // After the loop the list holds exactly count entries, so toArray fills and returns the
        // presized array.
        this.id = entries.toArray(new RPCSvId_1[count]);
    }
}
