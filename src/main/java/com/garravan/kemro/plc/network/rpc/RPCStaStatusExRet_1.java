/*
 * Extended status reply with the fields of RPCStaStatusRet_1, plus an out-of-memory flag right
 * after result and a filename string at the end.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCStaStatusExRet_1 implements XDR {
	public boolean result;
	public boolean outOfMemory;
	public RPCStaStatus status;
	public int progress;
	public RPCString fullStaRepFilename;

    public RPCStaStatusExRet_1(){}

    public void write(RPCOutputStream _op) 
        throws RPCException, IOException
    {
         _op.writeBool(result);   
        _op.writeBool(outOfMemory);   
        status .write(_op);
         _op.writeInt(progress);
        // The filename is an RPCString written last. Like status, it must be non-null before
        // write.
        fullStaRepFilename .write(_op);
    }

    public void read(RPCInputStream _ip) 
        throws RPCException, IOException
    {
        // read follows write's order exactly: two booleans, the status int, progress, then a newly
        // created string.
        this.result=_ip.readBool();
        this.outOfMemory=_ip.readBool();
        this.status= new RPCStaStatus();
        status.read(_ip);
        this.progress=_ip.readInt();
        this.fullStaRepFilename= new RPCString();
        fullStaRepFilename.read(_ip);
    }

}
