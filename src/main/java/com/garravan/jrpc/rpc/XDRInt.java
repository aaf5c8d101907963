package com.garravan.jrpc.rpc;

/**
 * A single XDR int as argument or result of a call.
 */
public class XDRInt implements XDR {

    public int value;

    public XDRInt() {
    }

    public XDRInt(int value) {
        this.value = value;
    }

    public void write(RPCOutputStream out) {
        out.writeInt(value);
    }

    public void read(RPCInputStream in) throws RPCException {
        value = in.readInt();
    }
}
