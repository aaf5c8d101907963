/*
 * Encodes a result int, a finished flag and two length-prefixed arrays of RPCEvValue_1, correctIds
 * then implausIds. read decodes each part in the same order, using one shared helper that
 * validates the length and builds a fresh array for each list.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RPCSvPlausCorrRet_1 implements XDR
{
    public int result;
    public boolean finished;
    public RPCEvValue_1[] correctIds;
    public RPCEvValue_1[] implausIds;
    
    @Override
    public void write(final RPCOutputStream outstream) throws RPCException, IOException {
        outstream.writeInt(this.result);
        outstream.writeBool(this.finished);
        // Both arrays must be non-null; each is written as its length followed by its elements.
        outstream.writeInt(this.correctIds.length);
        for (int i = 0; i < this.correctIds.length; ++i) {
            this.correctIds[i].write(outstream);
        }
        outstream.writeInt(this.implausIds.length);
        for (int i = 0; i < this.implausIds.length; ++i) {
            this.implausIds[i].write(outstream);
        }
    }
    
    @Override
    public void read(final RPCInputStream instream) throws RPCException, IOException {
        this.result = instream.readInt();
        this.finished = instream.readBool();
        this.correctIds = readValues(instream);
        this.implausIds = readValues(instream);
    }

    private static RPCEvValue_1[] readValues(final RPCInputStream instream) throws RPCException, IOException {
        final int count = instream.readInt();
        if (count < 0) {
            throw new IOException("Invalid array length: " + count);
        }
        // The list starts with at most 1024 slots, so a large count only costs memory as entries
        // actually decode; a count of 0 yields an empty array.
        final List<RPCEvValue_1> entries = new ArrayList<RPCEvValue_1>(Math.min(count, 1024));
        for (int i = 0; i < count; ++i) {
            final RPCEvValue_1 entry = new RPCEvValue_1();
            entry.read(instream);
            entries.add(entry);
        }
        return entries.toArray(new RPCEvValue_1[count]);
    }
}
