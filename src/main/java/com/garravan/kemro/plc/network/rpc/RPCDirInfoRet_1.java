/*
 * Reply made of a status int followed by a counted list of RPCFileInfo_1 entries. write emits the
 * result, then the array length, then each entry's own encoding, and read consumes the same
 * sequence in the same order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RPCDirInfoRet_1 implements XDR {
    public int result;
    public RPCFileInfo_1[] info;

    public void write(final RPCOutputStream outputstream) throws RPCException, IOException {
        outputstream.writeInt(result);
        // info must be non-null when writing; an empty array writes a count of zero and no
        // entries.
        outputstream.writeInt(info.length);
        for (int i = 0; i < info.length; i++) {
            info[i].write(outputstream);
        }
    }

    public void read(final RPCInputStream rpcinputstream) throws RPCException, IOException {
        result = rpcinputstream.readInt();
        // A negative count is rejected before any entry is read. A count of zero leaves info as an
        // empty array, not null.
        final int count = rpcinputstream.readInt();
        if (count < 0) {
            throw new IOException("Invalid array length: " + count);
        }
        final List<RPCFileInfo_1> list = new ArrayList<RPCFileInfo_1>();
        for (int i = 0; i < count; i++) {
            final RPCFileInfo_1 entry = new RPCFileInfo_1();
            entry.read(rpcinputstream);
            list.add(entry);
        }
        info   = list.toArray(new RPCFileInfo_1[list.size()]);
    }

}
