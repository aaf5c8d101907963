/*
 * Carries the error code of a response as one signed int in an SDR struct. Neither read nor write
 * checks value against the constants, so it may hold any other int.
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
 * Error code of a RepSys response, sent as one int: 0 ok, 1 no such element, 2 internal error.
 */
public class TRepSysRespErr implements SDR {
    public static final int eRepSysRespErr_ok = 0;
    public static final int eRepSysRespErr_no_element = 1;
    public static final int eRepSysRespErr_internal_error = 2;

    public int value;

    public TRepSysRespErr() {
    }

    /**
     * A read the stream did not finish keeps mMemberDone at 0, so the next call reads the code
     * again. After a finished read, reset is needed before another read.
     */
    public void read(SDRInputStream input, SDRContext context) throws SDRException, IOException {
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
} // TRepSysRespErr
