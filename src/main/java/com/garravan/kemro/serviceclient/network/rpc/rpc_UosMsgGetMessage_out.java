/*
 * Encodes the nested rpc_TUosMsgData in msgData followed by a boolean retVal; read reverses this
 * in the same order, decoding into the existing msgData before reading the boolean.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetMessage_out implements XDR
{
    public rpc_TUosMsgData msgData = new  rpc_TUosMsgData(); 
    public boolean retVal;

    public rpc_UosMsgGetMessage_out() {}

    public void write(RPCOutputStream out) throws RPCException, IOException {
        msgData.write(out);
        out.writeBool(retVal);
    }

    public void read(RPCInputStream in) throws RPCException, IOException {
        msgData.read(in);
        retVal = in.readBool();
    }

}
