/*
 * Reply holding two ints, the result followed by the state. write and read use that same fixed
 * order with nothing in between.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCEvStateRet_1 implements XDR {
    public int result;
    public int state;

    public void write(final RPCOutputStream outputstream) throws RPCException, IOException {
        outputstream.writeInt(result);
        outputstream.writeInt(state);
    }

    public void read(final RPCInputStream rpcinputstream) throws RPCException, IOException {
        result = rpcinputstream.readInt();
        state  = rpcinputstream.readInt();
    }

}
