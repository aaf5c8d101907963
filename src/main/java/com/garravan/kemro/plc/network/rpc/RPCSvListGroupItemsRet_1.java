/*
 * Encodes a result code followed by three length-prefixed arrays: RPCSvItem_1 entries, then order
 * ints, then column ints. read consumes them in exactly the order write produces them, since XDR
 * fields carry no names and a change of order would misalign everything after it. Both private
 * helpers share one length check that rejects negative counts.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RPCSvListGroupItemsRet_1 implements XDR
{
    public int result;
    public RPCSvItem_1[] item;
    public int[] order;
    public int[] column;
    
    /**
     * Requires item, order and column to be non-null; an empty array is encoded as just a zero
     * length.
     */
    public void write(final RPCOutputStream outstream) throws RPCException, IOException {
        outstream.writeInt(this.result);
        outstream.writeInt(this.item.length);
        for (int i = 0; i < this.item.length; ++i) {
            this.item[i].write(outstream);
        }
        outstream.writeInt(this.order.length);
        for (int i = 0; i < this.order.length; ++i) {
            outstream.writeInt(this.order[i]);
        }
        outstream.writeInt(this.column.length);
        for (int i = 0; i < this.column.length; ++i) {
            outstream.writeInt(this.column[i]);
        }
    }
    
    public void read(final RPCInputStream instream) throws RPCException, IOException {
        this.result = instream.readInt();
        final int count = readLength(instream);
        final List<RPCSvItem_1> entries = new ArrayList<RPCSvItem_1>(Math.min(count, 1024));
        for (int i = 0; i < count; ++i) {
            // Items come from RpcSvItemPool.getRpcSvItemObj rather than new, and are decoded after
            // being added to the list.
            final RPCSvItem_1 entry = RpcSvItemPool.getRpcSvItemObj();
            entries.add(entry);
            entry.read(instream);
        }
        this.item = entries.toArray(new RPCSvItem_1[count]);
        this.order = readInts(instream);
        this.column = readInts(instream);
    }

    private static int readLength(final RPCInputStream instream) throws RPCException, IOException {
        final int count = instream.readInt();
        if (count < 0) {
            throw new IOException("Invalid array length: " + count);
        }
        return count;
    }

    private static int[] readInts(final RPCInputStream instream) throws RPCException, IOException {
        final int count = readLength(instream);
        // Starts at most 1024 long and doubles as values arrive; for a count of 1500 the array
        // grows once at index 1024 to min(1500, 2048) = 1500, so its final length equals count.
        int[] values = new int[Math.min(count, 1024)];
        for (int i = 0; i < count; ++i) {
            if (i == values.length) {
                values = Arrays.copyOf(values, (int) Math.min((long) count, 2L * values.length));
            }
            values[i] = instream.readInt();
        }
        return values;
    }
}
