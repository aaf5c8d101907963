/*
 * Wraps one unsigned integer, UINT32_value, in the SDR read, write, size and reset calls.
 * mMemberDone becomes 1 once the value has been fully moved. Until then, a call cut short by
 * context.done being false leaves the counter at 0, so the next call tries the value again. reset
 * is needed before the object can be used for another message.
 */
package com.garravan.kemro.plc.network.sdr.RepSys;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class UINT32 implements SDR {


    /**
     * Held in a Java int, which is what readUInt returns and writeUInt takes.
     */
    public int UINT32_value;


    public UINT32() {
    }
    

    public void read(SDRInputStream input, SDRContext context) throws SDRException, IOException {
        int last = 0;
        if (mMemberDone == last) {
            UINT32_value = input.readUInt(context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
    }

    public void write(SDROutputStream output, SDRContext context) throws SDRException, IOException {
        int last = 0;
        if (mMemberDone == last) {
            output.writeUInt(UINT32_value, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
    }

    public int size() {
        return 0
            + SDRUtil.sizeUInt(UINT32_value)
        ;
    }

    public void reset() {
        this.mMemberDone = 0;
    }

    private int mMemberDone = 0;
} // UINT32
