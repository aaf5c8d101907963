/*
 * Encodes and decodes two integers in a fixed order: sec as a signed value, then usec as an
 * unsigned one. mMemberDone records how many are finished. A call that stops with context.done
 * false resumes at the pending value next time, and reset sets the counter back to zero for the
 * next message.
 */
package com.garravan.kemro.plc.network.sdr.RepSys;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TRepSysTime implements SDR {
    /* time in seconds and microseconds */

    public int sec;

    public int usec;


    public TRepSysTime() {
    }
    

    public void read(SDRInputStream input, SDRContext context) throws SDRException, IOException {
        int last = 0;
        if (mMemberDone == last) {
            // sec uses the signed int encoding and usec the unsigned one. write uses the same pair
            // in the same order, so both ends agree.
            sec = input.readInt(context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
        if (mMemberDone == last) {
            usec = input.readUInt(context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
    }

    public void write(SDROutputStream output, SDRContext context) throws SDRException, IOException {
        int last = 0;
        if (mMemberDone == last) {
            output.writeInt(sec, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
        if (mMemberDone == last) {
            output.writeUInt(usec, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
    }

    public int size() {
        return 0
            + SDRUtil.sizeInt(sec)
            + SDRUtil.sizeUInt(usec)
        ;
    }

    /**
     * There are no nested values, so only the counter needs clearing.
     */
    public void reset() {
        this.mMemberDone = 0;
    }

    private int mMemberDone = 0;
} // TRepSysTime
