/*
 * Carries a request with a single string, fuName, written to and read from the RPC stream
 * unchanged.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCFuDecl_1 implements XDR {
    public String fuName;

    public void write(RPCOutputStream _os) throws RPCException, IOException {
        _os.writeString(fuName);
    }

    public void read(RPCInputStream _is) throws RPCException, IOException {
        fuName = _is.readString();
    }

}
