/*
 * Sends or receives the flag int as a single-member SDR struct. mMemberDone turns 1 once the int
 * has gone through, and later read or write calls are skipped until reset sets it back to 0.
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
 * Flags of a message entry, sent as one int; they tell how the message is quit and reset.
 */
public class TRepSysMsgFlag implements SDR {

    public int value;

    public TRepSysMsgFlag() {
    }

    public void read(SDRInputStream input, SDRContext context) throws SDRException, IOException {
        // When context.done is false the int was not finished; mMemberDone stays 0, so the next
        // call retries it.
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

    public int size() {
        return SDRUtil.sizeInt(value);
    }

    public void reset() {
        this.mMemberDone = 0;
    }

    private int mMemberDone = 0;
} // TRepSysMsgFlag
