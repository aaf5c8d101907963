/*
 * Request record carrying a file handle followed by three int passwords: the current write
 * password, then the new read and new write passwords.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSmcSetParam_1 implements XDR {
    public RPCFileHandle_1 fileHandle;
    public int oldWritePassword;
    public int newReadPassword;
    public int newWritePassword;


    public RPCSmcSetParam_1(){}

    public void write(RPCOutputStream _op)
        throws RPCException, IOException
    {
        // fileHandle must be non-null, and its encoding precedes the three ints.
        fileHandle .write(_op);
         _op.writeInt(oldWritePassword);
         _op.writeInt(newReadPassword);
         _op.writeInt(newWritePassword);
    }

    public void read(RPCInputStream _ip)
        throws RPCException, IOException
    {
        // A fresh handle is filled from the stream before the ints are read, mirroring write.
        this.fileHandle= new RPCFileHandle_1();
        fileHandle.read(_ip);
        this.oldWritePassword=_ip.readInt();
        this.newReadPassword=_ip.readInt();
        this.newWritePassword=_ip.readInt();
    }

}
