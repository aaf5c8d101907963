/*
 * Carries a reply made of a result int followed by an fuHandle int, written and read in that
 * order. The handle is always read, whatever result holds, because the layout has no branch.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCFuDeclRet_1 implements XDR {
    public int result;

    public int fuHandle;

    public void write(RPCOutputStream _os) throws RPCException, IOException {
        _os.writeInt(result);
        _os.writeInt(fuHandle);
    }

    public void read(RPCInputStream _is) throws RPCException, IOException {
        result = _is.readInt();
        fuHandle = _is.readInt();
    }

}
