/*
 * Pairs an int result code with an int value and transfers them in that order over SDR.
 * mMemberDone, which runs from 0 to 2, records how many are done, so a stalled call resumes at the
 * missing one, and a finished object ignores further calls until reset().
 */
package com.garravan.kemro.plc.network.sdr.TaskInfoTypes;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TSdrTaskIntRet implements SDR {
    public int result;
    public int value;
    /**
     * When this is 1, the next read or write skips result and moves only value.
     */
    private int mMemberDone;

    public TSdrTaskIntRet() {

        this.mMemberDone = 0;
    }

    public void read(SDRInputStream pIn, SDRContext pContext) throws SDRException, IOException {
        int loc0 = 0;        if (this.mMemberDone == loc0) {
            this.result = pIn.readInt(pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;        if (this.mMemberDone == loc0) {
            this.value = pIn.readInt(pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;    }

    public void write(SDROutputStream pOut, SDRContext pContext) throws SDRException, IOException {
        int loc0 = 0;        if (this.mMemberDone == loc0) {
            pOut.writeInt(this.result, pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;        if (this.mMemberDone == loc0) {
            pOut.writeInt(this.value, pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;    }

    public int size() {
        // Two ints, each sized by SDRUtil for its current value.
        int len = 0;        len += SDRUtil.sizeInt(this.result);        len += SDRUtil.sizeInt(this.value);        return len;    }

    public void reset() {
        this.mMemberDone = 0;
    }
}
