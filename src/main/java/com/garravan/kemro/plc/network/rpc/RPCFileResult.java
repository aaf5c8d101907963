/*
 * Names the status codes that file calls exchange and wraps one of them as a single int for the
 * RPC stream.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCFileResult implements XDR {
    /**
     * The codes split by sign. Not found, out of memory and end of file are negative, success is
     * zero, and invalid handle or position are positive. For example, FILE_EOF is -1 and
     * FILE_INVALID_POSITION is 2.
     */
    public static final int FILE_NOT_FOUND = -3;

    public static final int FILE_OUT_OF_MEMORY = -2;

    public static final int FILE_EOF = -1;

    public static final int FILE_OK = 0;

    public static final int FILE_INVALID_HANDLE = 1;

    public static final int FILE_INVALID_POSITION = 2;

    public int value;

    public void write(RPCOutputStream _os) throws RPCException, IOException {
        _os.writeInt(value);
    }

    public void read(RPCInputStream _is) throws RPCException, IOException {
        value = _is.readInt();
    }

}
