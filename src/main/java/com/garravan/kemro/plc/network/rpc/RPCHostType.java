/*
 * Wraps a host type as one int on the RPC stream. The named values start at 1 with
 * HOSTTYPE_UNKNOWN, so a value of 0 matches none of them.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCHostType implements XDR {
    public static final int HOSTTYPE_UNKNOWN = 1;

    public static final int HOSTTYPE_VIS = 2;

    public static final int HOSTTYPE_ST = 3;

    public int value;

    public void write(RPCOutputStream _os) throws RPCException, IOException {
        _os.writeInt(value);
    }

    public void read(RPCInputStream _is) throws RPCException, IOException {
        value = _is.readInt();
    }

}
