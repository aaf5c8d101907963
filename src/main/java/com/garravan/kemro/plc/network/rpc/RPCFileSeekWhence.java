/*
 * Wraps a seek origin as one int on the RPC stream. The constants FILE_SEEK_SET, FILE_SEEK_CUR and
 * FILE_SEEK_END are 0, 1 and 2, and value is not checked against them.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCFileSeekWhence implements XDR {
    public static final int FILE_SEEK_SET = 0;

    public static final int FILE_SEEK_CUR = 1;

    public static final int FILE_SEEK_END = 2;

    public int value;

    public void write(RPCOutputStream _os) throws RPCException, IOException {
        _os.writeInt(value);
    }

    public void read(RPCInputStream _is) throws RPCException, IOException {
        value = _is.readInt();
    }

}
