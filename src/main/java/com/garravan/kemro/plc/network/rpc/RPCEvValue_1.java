/*
 * Pairs an RPCSvId_1 with an RPCIecValue, encoding the id first and the value second. read builds
 * a fresh id but takes the value object from RpcIecValuePool before decoding into it.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCEvValue_1 implements XDR {
    public RPCSvId_1 id;
    public RPCIecValue value;

    public void write(final RPCOutputStream outputstream) throws RPCException, IOException {
        id.write(outputstream);
        value.write(outputstream);
    }

    public void read(final RPCInputStream rpcinputstream) throws RPCException, IOException {
        id = new RPCSvId_1();
        id.read(rpcinputstream);
        value = RpcIecValuePool.getIecValueObj();
        value.read(rpcinputstream);
    }

}
