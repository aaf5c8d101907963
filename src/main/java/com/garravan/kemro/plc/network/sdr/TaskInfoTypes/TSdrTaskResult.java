/*
 * Holds one int status code, with named constants for its known values, and moves it over SDR once
 * per reset() using the same resumable counter as the other types.
 */
package com.garravan.kemro.plc.network.sdr.TaskInfoTypes;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TSdrTaskResult implements SDR {
    /**
     * The negative constants are failures, 0 is success and 1 is the not-available case.
     */
    static final public int TASK_NO_VALID_SESID = -4;
    static final public int TASK_SUBCALL_FAILED = -3;
    static final public int TASK_OUT_OF_MEMORY = -2;
    static final public int TASK_INTERNAL_ERROR = -1;
    static final public int TASK_OK = 0;
    static final public int TASK_NOT_AVAILABLE = 1;

    public int value;
    private int mMemberDone;

    public TSdrTaskResult() {

        this.mMemberDone = 0;
    }

    public void read(SDRInputStream pIn, SDRContext pContext) throws SDRException, IOException {
        if (this.mMemberDone == 0) {
            this.value = pIn.readInt(pContext);
            // The counter moves to 1 only once the int has been fully read. Otherwise the next
            // call tries again from the start of the int.
            if (pContext.done) ++this.mMemberDone;
        }
    }

    public void write(SDROutputStream pOut, SDRContext pContext) throws SDRException, IOException {
        if (this.mMemberDone == 0) {
            pOut.writeInt(this.value, pContext);
            // Same rule as read: only a complete write advances the counter.
            if (pContext.done) ++this.mMemberDone;
        }
    }

    public int size() {
        int len = 0;        len += SDRUtil.sizeInt(this.value);        return len;    }

    public void reset() {
        this.mMemberDone = 0;
    }
}
