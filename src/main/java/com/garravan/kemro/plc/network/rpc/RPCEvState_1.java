/*
 * Pairs an RPCSvId_1 with an int state. The id is encoded first through its own write and read,
 * then the state. read always creates a new id object, replacing any earlier one instead of
 * decoding into it.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCEvState_1 implements XDR {
    public RPCSvId_1 id;
    public int state;

    public void write(final RPCOutputStream outputstream) throws RPCException, IOException {
        id.write(outputstream);
        outputstream.writeInt(state);
    }

    public void read(final RPCInputStream rpcinputstream) throws RPCException, IOException {
        id    = new RPCSvId_1();
        id.read(rpcinputstream);
        state = rpcinputstream.readInt();
    }

}
