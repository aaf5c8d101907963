/*
 * Client wrapper making two calls over an SdrConnection: one sends no request and fills a
 * TSdrGetShRtcResponse, the other sends a ShRtcSdrTime and fills a TSdrShRtcResult.
 */
package com.garravan.kemro.plc.network.sdr.ShRtc;

import com.garravan.jsdr.sdr.SDRClient;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SdrConnection;

import java.io.IOException;

public class ShRtc extends SDRClient
{
    public static final int TRUE = 1;
    public static final int FALSE = 0;

    public ShRtc(SdrConnection connection)
    {
        super(connection);
    }
    public TSdrGetShRtcResponse GetShRtc(TSdrGetShRtcResponse ret) 
                                  throws SDRException, IOException
    {
        // The caller supplies the response object, call fills it, and the same instance is
        // returned.
        call(0x1004, false, null, ret);
        return ret;
    }
    public TSdrShRtcResult SetShRtc(ShRtcSdrTime time, 
                                    TSdrShRtcResult ret) 
                                  throws SDRException, IOException
    {
        call(0x1005, false, time, ret);
        return ret;
    }
}
