/*
 * Encodes and decodes a length-prefixed sequence of RPCSvPlausRet_1 entries, each handled by its
 * own write and read.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RPCSvPlausRets_1 implements XDR
{
    public RPCSvPlausRet_1[] ret;
    
    @Override
    public void write(final RPCOutputStream outstream) throws RPCException, IOException {
        // ret must be non-null; the count is written before the entries so read knows how many to
        // decode.
        outstream.writeInt(this.ret.length);
        for (int i = 0; i < this.ret.length; ++i) {
            this.ret[i].write(outstream);
        }
    }
    
    @Override
    public void read(final RPCInputStream instream) throws RPCException, IOException {
        final int count = instream.readInt();
        if (count < 0) {
            throw new IOException("Invalid array length: " + count);
        }
        // Capacity is capped at 1024; a negative count has already thrown, and zero gives an empty
        // array.
        final List<RPCSvPlausRet_1> entries = new ArrayList<RPCSvPlausRet_1>(Math.min(count, 1024));
        for (int i = 0; i < count; ++i) {
            final RPCSvPlausRet_1 entry = new RPCSvPlausRet_1();
            entry.read(instream);
            entries.add(entry);
        }
        this.ret = entries.toArray(new RPCSvPlausRet_1[count]);
    }
}
