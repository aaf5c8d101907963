/*
 * Wraps a single TMsIecValue_u, created in the constructor, and transfers it as its only member
 * through the nested object's own read and write. mMemberDone goes from 0 to 1 once that nested
 * transfer finishes with ctx.done set.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

public class TMsIecValue implements SDR {

    public TMsIecValue_u value;

    private int mMemberDone = 0;

    public TMsIecValue() {
        super();
        value = new TMsIecValue_u();
    }

    public void read(SDRInputStream is, SDRContext ctx) throws SDRException,
            java.io.IOException {
        switch (mMemberDone) {
        case 0:
            value.read(is, ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        default:
        }
    }

    public void write(SDROutputStream os, SDRContext ctx) throws SDRException,
            java.io.IOException {
        switch (mMemberDone) {
        case 0:
            value.write(os, ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
            // Only write calls value.reset() after a complete transfer. After a read,
            // value.reset() runs only through this wrapper's reset().
            value.reset();
        default:
        }
    }

    public int size() {
        int size = 0;
        size += value.size();
        return size;
    }

    public void reset() {
        mMemberDone = 0;
        value.reset();
    } 

}
