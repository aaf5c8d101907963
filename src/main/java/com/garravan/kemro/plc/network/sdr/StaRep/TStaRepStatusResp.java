/*
 * Status reply record with five members transferred in a fixed order: the result and outOfMemory
 * flags, a nested SdrStaStatus, the int progress, and the string fullStaRepFilename. read and
 * write share mMemberDone as the index of the next member, 0 through 4, with 5 meaning all are
 * done. Whenever a stream or nested call leaves context.done false, they return at once and the
 * next call resumes at the same member. reset restarts the index and the nested status counter.
 */
package com.garravan.kemro.plc.network.sdr.StaRep;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStaRepStatusResp implements SDR {

    public boolean result;
    public boolean outOfMemory;
    public SdrStaStatus status;
    public int progress;
    public StringBuffer fullStaRepFilename;
    /**
     * It advances only after a member completes, so a partial string read keeps the index at 4 and
     * resumes into the same StringBuffer.
     */
    private int mMemberDone;

    public TStaRepStatusResp() {
        mMemberDone = 0;
        status = new SdrStaStatus();
        fullStaRepFilename = new StringBuffer();
    }

    @Override
    public void read(SDRInputStream stream, SDRContext context) throws SDRException, IOException {
        int i = 0;
        if (mMemberDone == i) {
            result = stream.readBool(context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        i++;
        if (mMemberDone == i) {
            outOfMemory = stream.readBool(context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        i++;
        if (mMemberDone == i) {
            status.read(stream, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        i++;
        if (mMemberDone == i) {
            progress = stream.readInt(context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        i++;
        if (mMemberDone == i) {
            // readString receives the existing buffer, and its return value replaces the field, so
            // the field ends up holding whatever buffer readString returns.
            fullStaRepFilename = stream.readString(fullStaRepFilename, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        i++;
    }

    @Override
    public void write(SDROutputStream stream, SDRContext context)
            throws SDRException, IOException {
        int i = 0;
        if (mMemberDone == i) {
            stream.writeBool(result, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        i++;
        if (mMemberDone == i) {
            stream.writeBool(outOfMemory, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        i++;
        if (mMemberDone == i) {
            status.write(stream, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        i++;
        if (mMemberDone == i) {
            stream.writeInt(progress, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        i++;
        if (mMemberDone == i) {
            // The length is checked before any bytes are written: 256 characters pass and 257
            // throw IllegalArgumentException with mMemberDone left at 4, so a retry does not write
            // the earlier members again.
            if (fullStaRepFilename.length() > 256)
                throw new IllegalArgumentException();
            stream.writeString(fullStaRepFilename, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        i++;
    }

    @Override
    public int size() {
        int size = 0;
        size += SDRUtil.sizeBool(result);
        size += SDRUtil.sizeBool(outOfMemory);
        size += status.size();
        size += SDRUtil.sizeInt(progress);
        // This totals all five members regardless of mMemberDone, so it reports the full encoded
        // size even partway through a transfer.
        size += SDRUtil.sizeString(fullStaRepFilename);
        return size;
    }

    @Override
    public void reset() {
        mMemberDone = 0;
        status.reset();
    }
}
