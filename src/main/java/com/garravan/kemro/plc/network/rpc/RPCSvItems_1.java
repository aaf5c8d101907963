/*
 * Encodes and decodes a length-prefixed sequence of RPCSvItem_1 entries, rejecting a negative
 * length on read.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RPCSvItems_1 implements XDR
{
    public RPCSvItem_1[] item;
    
    @Override
    public void write(final RPCOutputStream outstream) throws RPCException, IOException {
        outstream.writeInt(this.item.length);
        for (int i = 0; i < this.item.length; ++i) {
            this.item[i].write(outstream);
        }
    }
    
    @Override
    public void read(final RPCInputStream instream) throws RPCException, IOException {
        final int count = instream.readInt();
        if (count < 0) {
            throw new IOException("Invalid array length: " + count);
        }
        // Capacity is capped at 1024 so a large count only grows the list as entries decode.
        final List<RPCSvItem_1> entries = new ArrayList<RPCSvItem_1>(Math.min(count, 1024));
        for (int i = 0; i < count; ++i) {
            // Entries come from RpcSvItemPool.getRpcSvItemObj instead of the constructor, and each
            // is added to the list before it is decoded.
            final RPCSvItem_1 entry = RpcSvItemPool.getRpcSvItemObj();
            entries.add(entry);
            entry.read(instream);
        }
        // The list ends with exactly count entries, so toArray fills the presized array.
        this.item = entries.toArray(new RPCSvItem_1[count]);
    }
}
