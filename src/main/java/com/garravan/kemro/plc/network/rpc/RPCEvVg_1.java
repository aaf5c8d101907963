/*
 * Pairs an RPCSvId_1 event id with an int group id, in that order on the wire. read always
 * allocates a new id object, and write needs eventId to be non-null.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCEvVg_1 implements XDR {
    public RPCSvId_1 eventId;
    public int groupId;

    public void write(final RPCOutputStream outputstream) throws RPCException, IOException {
        eventId.write(outputstream);
        outputstream.writeInt(groupId);
    }

    public void read(final RPCInputStream rpcinputstream) throws RPCException, IOException {
        eventId = new RPCSvId_1();
        eventId.read(rpcinputstream);
        groupId = rpcinputstream.readInt();
    }

}
