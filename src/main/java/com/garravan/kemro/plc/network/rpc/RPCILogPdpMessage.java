/*
 * Carries one message record made of a name string, an int id and a double value, and moves it to
 * and from an RPC stream. write and read handle the three fields in the same fixed order, so a
 * reader must consume exactly what a writer produced.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogPdpMessage implements XDR {
    /*
     * ilog_action_pdp_message
     * contains all changeable parameter of a message triggered by an action
     */
    public String varname;
    public int id;
    public double errorValue;

    /* (non-Javadoc)
     * @see com.garravan.jrpc.rpc.XDR#write(com.garravan.jrpc.rpc.RPCOutputStream)
     */
    public void write(RPCOutputStream stream) throws RPCException, IOException {
        // Field order here must match read below; swapping any two would misalign every later
        // value on the stream.
        stream.writeString(varname);
        stream.writeInt(id);
        stream.writeDouble(errorValue);
    }

    /* (non-Javadoc)
     * @see com.garravan.jrpc.rpc.XDR#read(com.garravan.jrpc.rpc.RPCInputStream)
     */
    public void read(RPCInputStream stream) throws RPCException, IOException {
        varname = stream.readString();
        id = stream.readInt();
        errorValue = stream.readDouble();
    }
}
