/*
 * Wraps a single int session id for SDR transfer. read and write move it once and then do nothing
 * until reset() clears mMemberDone, and a call that leaves pContext.done false is simply repeated
 * on the next call.
 */
package com.garravan.kemro.plc.network.sdr.TaskInfoTypes;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TSdrSessionId implements SDR {
    public int sessionId;
    /**
     * Stays 0 until the id has been fully transferred, then becomes 1.
     */
    private int mMemberDone;

    public TSdrSessionId() {

        this.mMemberDone = 0;
    }

    public void read(SDRInputStream pIn, SDRContext pContext) throws SDRException, IOException {
        int loc0 = 0;        if (this.mMemberDone == loc0) {
            this.sessionId = pIn.readInt(pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;    }

    public void write(SDROutputStream pOut, SDRContext pContext) throws SDRException, IOException {
        int loc0 = 0;        if (this.mMemberDone == loc0) {
            pOut.writeInt(this.sessionId, pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;    }

    public int size() {
        // Size of the one int as SDRUtil encodes its current value.
        int len = 0;        len += SDRUtil.sizeInt(this.sessionId);        return len;    }

    public void reset() {
        this.mMemberDone = 0;
    }


}
