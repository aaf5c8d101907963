package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Wire form of rpc_ilog_tc_varchange_op_1: name, type kind, old value and new value, in that
 * order. Both values travel as text, whatever the variable's type.
 */
public class RPCILogTcVarChangeOp_1  implements XDR {
    /*
    struct rpc_ilog_tc_varchange_op_1
    {
        char*                       szTcVarName;
        unsigned int                iTcVarTypeKind;
        char*                       szOldValue;
        char*                       szNewValue;
    };
    */

    public RPCILogTcVarChangeOp_1() {
        super();
    }

    /**
     * tc variable name
     */
    public String tcVarName;

    /**
     * Self-contained type identifier
     */
    public int tcVarTypeKind;

    /**
     * holds old tc variable value
     */
    public String tcVarOldValue;

    /**
     * holds new tc variable value
     */
    public String tcVarNewValue;

    /**
     * default implementation of XDR write method.
     *
     * @param stream - specified RPCOutputStream
     * @throws IOException  can be thrown by RPCOutputStream
     * @throws RPCException can be thrown by RPCOutputStream
     * @see com.garravan.jrpc.rpc.XDR#write(com.garravan.jrpc.rpc.RPCOutputStream)
     */
    public void write(RPCOutputStream stream) throws RPCException, IOException {
        stream.writeString(tcVarName);
        // tcVarTypeKind is unsigned in C; values above 2147483647 appear negative here, and
        // Integer.toUnsignedLong gives the original number.
        stream.writeInt(tcVarTypeKind);
        stream.writeString(tcVarOldValue);
        stream.writeString(tcVarNewValue);
    }

    /**
     * default implementation of XDR read method.
     *
     * @param stream - specified RPCInputStream
     * @throws IOException  can be thrown by RPCInputStream
     * @throws RPCException can be thrown by RPCInputStream
     * @see com.garravan.jrpc.rpc.XDR#read(com.garravan.jrpc.rpc.RPCInputStream)
     */
    public void read(RPCInputStream stream) throws RPCException, IOException {
        this.tcVarName = stream.readString();
        this.tcVarTypeKind = stream.readInt();
        this.tcVarOldValue = stream.readString();
        this.tcVarNewValue = stream.readString();
    }
}
