/*
 * Reply made of a status int followed by a counted list of RPCEvState_1 entries, each encoded by
 * that type's own write and read. Both directions use the same order: result, count, entries.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RPCEvGroupRet_1 implements XDR {
    public int result;
    public RPCEvState_1[] events;

    public void write(final RPCOutputStream outputstream) throws RPCException, IOException {
        outputstream.writeInt(result);
        // events must be non-null here. An array of length 2 writes the result, the count 2, then
        // the two entries.
        outputstream.writeInt(events.length);
        for (int i = 0; i < events.length; i++) {
            events[i].write(outputstream);
        }
    }

    public void read(final RPCInputStream rpcinputstream) throws RPCException, IOException {
        result = rpcinputstream.readInt();
        // A negative count raises an IOException before any entry is decoded. Zero produces an
        // empty array.
        final int count = rpcinputstream.readInt();
        if (count < 0) {
            throw new IOException("Invalid array length: " + count);
        }
        final List<RPCEvState_1> list = new ArrayList<RPCEvState_1>();
        for (int i = 0; i < count; i++) {
            final RPCEvState_1 entry = new RPCEvState_1();
            entry.read(rpcinputstream);
            list.add(entry);
        }
        events = list.toArray(new RPCEvState_1[list.size()]);
    }

}
