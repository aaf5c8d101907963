/*
 * Encodes one item as an int depth, a string name, an RPCSvId_1 and an RPCSvItemObj_1 variant, in
 * that order for both write and read.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSvItem_1 implements XDR
{
    public int depth;
    public String name;
    public RPCSvId_1 id;
    public RPCSvItemObj_1 obj;
    
    public RPCSvItem_1() {
        this.obj = new RPCSvItemObj_1();
    }
    
    public void write(final RPCOutputStream outstream) throws RPCException, IOException {
        outstream.writeInt(this.depth);
        outstream.writeString(this.name);
        this.id.write(outstream);
        this.obj.write(outstream);
    }
    
    public void read(final RPCInputStream instream) throws RPCException, IOException {
        this.depth = instream.readInt();
        // The id is replaced by a fresh object on each read, while obj, created in the
        // constructor, is decoded in place and keeps its member objects between reads.
        this.name = instream.readString();
        (this.id = new RPCSvId_1()).read(instream);
        this.obj.read(instream);
    }
}
