/*
 * Wraps one int holding version flags, with a single named bit, as one SDR element transferred
 * whole; mMemberDone moves from 0 to 1 once the int is complete, after which read and write do
 * nothing until reset.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SdrCatIoDevGenericDataVersion
        implements
        SDR {
    public static final int CAT_IO_GEN_DATA_Version = 0x00000001;

    public int value;

    /**
     * Stores the current SDR element done marker. 0: starting with value, 1: value done
     */
    private int mMemberDone = 0;

    public void read(SDRInputStream in, SDRContext context) throws SDRException, IOException {
        if (mMemberDone == 0) {
            value = in.readInt(context);
            if (context.done) {
                ++mMemberDone;
            }

        }
    }

    public void write(SDROutputStream out, SDRContext context)
        throws SDRException,
            IOException {
        if (mMemberDone == 0) {
            out.writeInt(value, context);
            if (context.done) {
                ++mMemberDone;
            }
        }

    }

    /**
     * Computed from the current value through SDRUtil.sizeInt, so call it after value is set.
     */
    public int size() {
        int retVal = 0;
        retVal += SDRUtil.sizeInt(value);
        return retVal;
    }

    public void reset() {
        mMemberDone = 0;

    }
}
