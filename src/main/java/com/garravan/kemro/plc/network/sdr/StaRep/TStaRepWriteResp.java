/*
 * Reply to call 3200 from StaRep: one int, value, read or written as a single resumable SDR
 * member, with constants naming the codes it may hold.
 */
package com.garravan.kemro.plc.network.sdr.StaRep;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStaRepWriteResp implements SDR {

    /**
     * value is stored as received, so a code outside -1 to 2 matches none of these names.
     */
    public static final int STA_INTERNAL_ERROR = -1;
    public static final int STA_START_OK = 0;
    public static final int STA_ALREADY_STARTED = 1;
    public static final int STA_INVALID_DEST_PATH = 2;
    public int value;
    /**
     * This is 0 until value is transferred, then 1; reset must come before reuse, or read and
     * write leave value untouched.
     */
    private int mMemberDone;

    public TStaRepWriteResp() {
        mMemberDone = 0;
    }

    @Override
    public void read(SDRInputStream stream, SDRContext context) throws SDRException, IOException {
        int i = 0;
        if (mMemberDone == i) {
            value = stream.readInt(context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        i++;
    }

    @Override
    public void write(SDROutputStream stream, SDRContext context)
            throws SDRException, IOException {
        int i = 0;
        if (mMemberDone == i) {
            stream.writeInt(value, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        i++;
    }

    @Override
    public int size() {
        int size = 0;
        size += SDRUtil.sizeInt(value);
        return size;
    }

    @Override
    public void reset() {
        mMemberDone = 0;
    }
}
