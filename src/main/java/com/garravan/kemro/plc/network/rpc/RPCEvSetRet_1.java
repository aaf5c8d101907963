/*
 * Reply made of a status int and a counted list of plain ints. write emits the result, the length
 * and each value; read mirrors that order and rebuilds valuesRet from the stream.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RPCEvSetRet_1 implements XDR {
    public int result;
    public int[] valuesRet;

    public void write(final RPCOutputStream outputstream) throws RPCException, IOException {
        outputstream.writeInt(result);
        outputstream.writeInt(valuesRet.length);
        for (int i = 0; i < valuesRet.length; i++) {
            outputstream.writeInt(valuesRet[i]);
        }
    }

    public void read(final RPCInputStream rpcinputstream) throws RPCException, IOException {
        result    = rpcinputstream.readInt();
        final int count = rpcinputstream.readInt();
        // A negative length is rejected at once, so the list below never grows from a bad count.
        if (count < 0) {
            throw new IOException("Invalid array length: " + count);
        }
        // Values are first gathered as boxed Integers and then copied into an int array of the
        // same size. With a count of 3, three ints are read after the result and valuesRet ends
        // with length 3.
        final List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) {
            list.add(Integer.valueOf(rpcinputstream.readInt()));
        }
        valuesRet = new int[list.size()];
        for (int i = 0; i < valuesRet.length; i++) {
            valuesRet[i] = list.get(i).intValue();
        }
    }

}
