/*
 * Pairs an int result code with one RPCSvItem_1, encoding the int first and then the item.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSvItemRet_1 implements XDR
{
    public int result;
    public RPCSvItem_1 item;
    
    public RPCSvItemRet_1() {
        // The item is created once here and read decodes into it in place, so repeated reads reuse
        // the same RPCSvItem_1.
        this.item = new RPCSvItem_1();
    }
    
    public void write(final RPCOutputStream outstream) throws RPCException, IOException {
        outstream.writeInt(this.result);
        this.item.write(outstream);
    }
    
    public void read(final RPCInputStream instream) throws RPCException, IOException {
        this.result = instream.readInt();
        this.item.read(instream);
    }
}
