/*
 * Holds a nested SDRUserResult followed by two int session counts, transferred to or from an SDR
 * stream in that order. read and write resume through mMemberDone. Whenever context.done is false
 * they return early, and the next call continues at the same member.
 */
package com.garravan.kemro.plc.network.sdr.AadSdr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

public class SDRWriteAccessRet_1 implements SDR {

    public SDRUserResult result;

    public int localSessionCount;

    public int remoteSessionCount;

    /**
     * 0 means result is next, 1 localSessionCount, 2 remoteSessionCount and 3 complete. At 3 both
     * read and write skip everything until reset().
     */
    private int mMemberDone = 0;

    public SDRWriteAccessRet_1() {
        super();
        result = new SDRUserResult();
    }

    public void read(SDRInputStream is, SDRContext context)
            throws SDRException, java.io.IOException {
        switch (mMemberDone) {
        case 0:
            result.read(is, context);
            if (!context.done)
                return;
            mMemberDone++;
        case 1:
            localSessionCount = is.readInt(context);
            if (!context.done)
                return;
            mMemberDone++;
        case 2:
            remoteSessionCount = is.readInt(context);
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
            result.write(os, context);
            if (!context.done)
                return;
            mMemberDone++;
            // Only write calls result.reset() once result has gone through. After a read, result
            // is reset only through this class's reset().
            result.reset();
        case 1:
            os.writeInt(localSessionCount, context);
            if (!context.done)
                return;
            mMemberDone++;
        case 2:
            os.writeInt(remoteSessionCount, context);
            if (!context.done)
                return;
            mMemberDone++;
        default:
        }
    }

    public int size() {
        int size = 0;
        size += result.size();
        size += SDRUtil.sizeInt(localSessionCount);
        size += SDRUtil.sizeInt(remoteSessionCount);
        return size;
    }

    public void reset() {
        mMemberDone = 0;
        result.reset();
    } 

}
