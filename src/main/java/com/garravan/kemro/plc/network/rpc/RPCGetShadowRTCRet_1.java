/*
 * Carries a reply that pairs a result object with a time object, each encoded by its own write and
 * read. `read` creates both objects fresh before decoding. The result always comes before the time
 * on the wire, and `write` needs both fields set.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCGetShadowRTCRet_1 implements XDR {
    public RPCShadowRTCResult mResult;

    public RPCShadowRtcTime_1 mTime;

    public void write(RPCOutputStream _os) throws RPCException, IOException {
        mResult.write(_os);
        mTime.write(_os);
    }

    public void read(RPCInputStream _is) throws RPCException, IOException {
        mResult = new RPCShadowRTCResult();
        mResult.read(_is);
        mTime = new RPCShadowRtcTime_1();
        mTime.read(_is);
    }

}
