/*
 * Client for two calls over an SdrConnection: call 3200 sends a TStaRepWriteRequ and fills a
 * TStaRepWriteResp, and call 3201 sends no request and fills a TStaRepStatusResp.
 */
package com.garravan.kemro.plc.network.sdr.StaRep;

import com.garravan.jsdr.sdr.SDRClient;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SdrConnection;

import java.io.IOException;

public class StaRep extends SDRClient {

    public static final int TRUE = 1;

    public static final int FALSE = 0;

    /**
     * Equals the 256-character limit that the request and status records check with a literal when
     * writing strings.
     */
    public static final int cStaRepStringLen = 256;

    public StaRep(SdrConnection connection) {
        super(connection);
    }

    public TStaRepWriteResp WriteStaRep(TStaRepWriteRequ requ, TStaRepWriteResp ret) throws SDRException,
            IOException {
        call(3200, false, requ, ret);
        return ret;
    }

    public TStaRepStatusResp GetStaRepStatus(TStaRepStatusResp ret) throws SDRException,
            IOException {
        call(3201, false, null, ret);
        return ret;
    }
}
