/*
 * Pairs an int result code with an RPCSvItems_1 list, written and read in that order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSvItemsRet_1 implements XDR
{
    public int result;
    public RPCSvItems_1 item;
    
    @Override
    public void write(final RPCOutputStream outstream) throws RPCException, IOException {
        outstream.writeInt(this.result);
        this.item.write(outstream);
    }
    
    @Override
    public void read(final RPCInputStream instream) throws RPCException, IOException {
        // The result code precedes the list on the wire; item is then replaced by a newly decoded
        // RPCSvItems_1, so write needs item to be set beforehand.
        this.result = instream.readInt();
        (this.item = new RPCSvItems_1()).read(instream);
    }
}
