package com.garravan.jrpc.rpc;

import java.io.IOException;

/**
 * A value that travels in XDR form (RFC 4506): every argument and result of an RPC call. read
 * must take the items from the stream in the same order write puts them there.
 */
public interface XDR {

    void write(RPCOutputStream out) throws RPCException, IOException;

    void read(RPCInputStream in) throws RPCException, IOException;
}
