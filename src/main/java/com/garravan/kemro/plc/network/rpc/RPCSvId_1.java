/*
 * Encodes and decodes an identifier made of an RPCSvMainId_1 followed by a length-prefixed list of
 * int offsets, always in that order, over the jrpc XDR streams. read rebuilds both fields from the
 * stream and rejects a negative length.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.Arrays;

public class RPCSvId_1 implements XDR
{
    /**
     * Shared zero-length array given to every instance that reads a count of 0, so empty offset
     * lists allocate nothing new.
     */
    public static int[] INT_NULLARRAY;

    static {
        RPCSvId_1.INT_NULLARRAY = new int[0];
    }

    public RPCSvMainId_1 mainId;
    public int[] derefOffset;

    public void write(final RPCOutputStream outstream) throws RPCException, IOException {
        this.mainId.write(outstream);
        outstream.writeInt(this.derefOffset.length);
        for (int i = 0; i < this.derefOffset.length; ++i) {
            outstream.writeInt(this.derefOffset[i]);
        }
    }

    public void read(final RPCInputStream instream) throws RPCException, IOException {
        this.mainId = new RPCSvMainId_1();
        this.mainId.read(instream);
        int count = instream.readInt();
        if (count < 0) {
            throw new IOException("Invalid array length: " + count);
        }
        if (count == 0) {
            this.derefOffset = RPCSvId_1.INT_NULLARRAY;
        }
        else {
            this.derefOffset = readInts(instream, count);
        }
    }

    private static int[] readInts(final RPCInputStream instream, final int count) throws RPCException, IOException {
        // The first allocation is capped at 1024, so a large length field alone cannot reserve
        // memory; e.g. count 3000 starts at 1024, grows to 2048 at index 1024 and to exactly 3000
        // at index 2048.
        int[] values = new int[Math.min(count, 1024)];
        for (int i = 0; i < count; ++i) {
            if (i == values.length) {
                // Long arithmetic keeps the doubling from overflowing int, and the min trims the
                // last step so the returned length equals count.
                values = Arrays.copyOf(values, (int) Math.min((long) count, 2L * values.length));
            }
            values[i] = instream.readInt();
        }
        return values;
    }
}
