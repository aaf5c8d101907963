/*
 * Carries a user name string and an int user action code, written and read in that order over an
 * RPC stream.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogUserManagement_1 implements XDR{

    /*
      struct rpc_ilog_user_management_1
     {
         char* userName;
         int userAction;
     };
 */

    public String userName;
    /**
     * A plain int, with nothing tying it to RPCILogUserAction, so any code passes through
     * unchecked.
     */
    public int userAction;

    public void write(RPCOutputStream rpcOutputStream) throws RPCException, IOException {
        rpcOutputStream.writeString(userName);
        rpcOutputStream.writeInt(userAction);
    }

    public void read(RPCInputStream rpcInputStream) throws RPCException, IOException {
        userName = rpcInputStream.readString();
        userAction = rpcInputStream.readInt();
    }
}
