/*
 * Wraps a file open mode as a single int that is written to and read back from the RPC stream.
 * `value` is meant to hold one of the three FILE_ constants, but nothing here checks it.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCFileOpenMode implements XDR {
    public static final int FILE_READ = 0;

    public static final int FILE_WRITE = 1;

    public static final int FILE_APPEND = 2;

    public int value;

    public void write(RPCOutputStream _os) throws RPCException, IOException {
        _os.writeInt(value);
    }

    public void read(RPCInputStream _is) throws RPCException, IOException {
        value = _is.readInt();
    }

}
