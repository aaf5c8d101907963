/*
 * Carries one int code and moves it to or from an SDR stream as a single member. The class names
 * USER_UNIT_ISO (1) and USER_UNIT_IMP (2) as its codes, but read stores whatever int arrives. read
 * and write share mMemberDone, which goes from 0 to 1 once the int has passed with context.done
 * set. After that, both methods do nothing until reset() sets it back to 0.
 */
package com.garravan.kemro.plc.network.sdr.AadSdr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

public class SDRUserUnit implements SDR {

    public static final int USER_UNIT_ISO = 1;

    public static final int USER_UNIT_IMP = 2;

    public int value;

    private int mMemberDone = 0;

    public SDRUserUnit() {
        super();
    }

    public void read(SDRInputStream is, SDRContext context)
            throws SDRException, java.io.IOException {
        switch (mMemberDone) {
        case 0:
            value = is.readInt(context);
            if (!context.done)
                return;
            mMemberDone++;
        default:
        }
    }

    public void write(SDROutputStream os, SDRContext context)
            throws SDRException, java.io.IOException {
        switch (mMemberDone) {
        case 0:
            os.writeInt(value, context);
            if (!context.done)
                return;
            mMemberDone++;
        default:
        }
    }

    public int size() {
        int size = 0;
        size += SDRUtil.sizeInt(value);
        return size;
    }

    /**
     * Must run before the object is read or written again, because a finished object skips both
     * transfers.
     */
    public void reset() {
        mMemberDone = 0;
    } 

}
