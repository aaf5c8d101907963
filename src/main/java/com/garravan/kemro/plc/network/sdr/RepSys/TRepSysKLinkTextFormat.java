/*
 * Carries one signed int as an SDR struct. read and write share mMemberDone, so once the value has
 * gone through, further calls do nothing until reset.
 */
package com.garravan.kemro.plc.network.sdr.RepSys;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * The form a message text is asked in, sent as one int.
 */
public class TRepSysKLinkTextFormat implements SDR {

    public int value;

    public TRepSysKLinkTextFormat() {
    }

    public void read(SDRInputStream input, SDRContext context) throws SDRException, IOException {
        // If the stream did not finish the int (context.done false), mMemberDone stays 0 and the
        // next call reads it again.
        if (mMemberDone == 0) {
            value = input.readInt(context);
            if (!context.done)
                return;
            mMemberDone++;
        }
    }

    public void write(SDROutputStream output, SDRContext context) throws SDRException, IOException {
        if (mMemberDone == 0) {
            output.writeInt(value, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
    }

    /**
     * The size comes from the value alone, whatever the read or write progress.
     */
    public int size() {
        return SDRUtil.sizeInt(value);
    }

    public void reset() {
        this.mMemberDone = 0;
    }

    private int mMemberDone = 0;
} // TRepSysKLinkTextFormat
