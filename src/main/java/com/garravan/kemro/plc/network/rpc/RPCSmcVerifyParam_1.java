/*
 * Request record carrying a file handle, a password kind as an RPCSmcPwdType and an int password,
 * encoded in that order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSmcVerifyParam_1 implements XDR {
    public RPCFileHandle_1 fileHandle;
    public RPCSmcPwdType pwdType;
    public int password;

    public RPCSmcVerifyParam_1(){}

    public void write(RPCOutputStream _op) 
        throws RPCException, IOException
    {
        fileHandle .write(_op);
        // pwdType is encoded as its own one-int XDR object. It must be set along with fileHandle
        // before write.
        pwdType .write(_op);
         _op.writeInt(password);   
    }

    public void read(RPCInputStream _ip) 
        throws RPCException, IOException
    {
        this.fileHandle= new RPCFileHandle_1();
        fileHandle.read(_ip);
        this.pwdType= new RPCSmcPwdType();
        pwdType.read(_ip);
        this.password=_ip.readInt();
    }

}
