package com.garravan.jrpc.rpc;

/**
 * A single XDR bool as argument or result of a call.
 */
public class XDRBool implements XDR {

    public boolean value;

    public XDRBool() {
    }

    public void write(RPCOutputStream out) {
        out.writeBool(value);
    }

    public void read(RPCInputStream in) throws RPCException {
        value = in.readBool();
    }
}
