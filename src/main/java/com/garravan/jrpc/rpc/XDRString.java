package com.garravan.jrpc.rpc;

/**
 * A single XDR string as argument or result of a call.
 */
public class XDRString implements XDR {

    public String value;

    public XDRString() {
    }

    public void write(RPCOutputStream out) {
        out.writeString(value);
    }

    public void read(RPCInputStream in) throws RPCException {
        value = in.readString();
    }
}
