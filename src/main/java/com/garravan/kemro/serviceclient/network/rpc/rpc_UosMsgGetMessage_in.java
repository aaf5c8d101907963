/*
 * Serializes a nested rpc_TUosMsgClass followed by three ints, compNr, msgNr and instNr, and read
 * restores them in that exact order.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetMessage_in implements XDR
{
    /**
     * Created with the object because read fills it in place; the three ints after it are read
     * only once this nested value has consumed its part of the stream.
     */
    public rpc_TUosMsgClass classId = new  rpc_TUosMsgClass(); 
    public int compNr;
    public int msgNr;
    public int instNr;

    public rpc_UosMsgGetMessage_in() {}

    public void write(RPCOutputStream out) throws RPCException, IOException {
        classId.write(out);
        out.writeInt(compNr);
        out.writeInt(msgNr);
        out.writeInt(instNr);
    }

    public void read(RPCInputStream in) throws RPCException, IOException {
        classId.read(in);
        compNr = in.readInt();
        msgNr = in.readInt();
        instNr = in.readInt();
    }

}
