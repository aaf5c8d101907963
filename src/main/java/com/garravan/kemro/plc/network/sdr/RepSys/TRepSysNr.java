/*
 * Encodes and decodes a message number as an SDR struct of four unsigned ints, sent in field
 * order. The shared counter mMemberDone lets read and write stop at an unfinished member and
 * resume there on the next call. After all four it stays at 4, so the object must be reset before
 * the next read or write. TRepSysMsgEntry holds one as its mNr and resets it after writing it.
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
 * Number of a RepSys message: class, component, instance and message id, each an unsigned int,
 * in that order.
 */
public class TRepSysNr implements SDR {

    public int mClassId;

    public int mCompId;

    public int mInstId;

    public int mMsgId;


    public TRepSysNr() {
    }

    /**
     * Example: if the stream finishes mClassId and mCompId but not mInstId, mMemberDone is 2, and
     * the next call skips the first two blocks and starts at mInstId.
     */
    public void read(SDRInputStream input, SDRContext context) throws SDRException, IOException {
        int last = 0;
        if (mMemberDone == last) {
            mClassId = input.readUInt(context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
        if (mMemberDone == last) {
            mCompId = input.readUInt(context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
        if (mMemberDone == last) {
            mInstId = input.readUInt(context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
        if (mMemberDone == last) {
            mMsgId = input.readUInt(context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
    }

    public void write(SDROutputStream output, SDRContext context) throws SDRException, IOException {
        int last = 0;
        if (mMemberDone == last) {
            output.writeUInt(mClassId, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
        if (mMemberDone == last) {
            output.writeUInt(mCompId, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
        if (mMemberDone == last) {
            output.writeUInt(mInstId, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
        if (mMemberDone == last) {
            output.writeUInt(mMsgId, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
    }

    /**
     * Sums the encoded sizes of the four current values, regardless of read or write progress.
     */
    public int size() {
        return 0
            + SDRUtil.sizeUInt(mClassId)
            + SDRUtil.sizeUInt(mCompId)
            + SDRUtil.sizeUInt(mInstId)
            + SDRUtil.sizeUInt(mMsgId)
        ;
    }

    /**
     * Only the counter is cleared; the ids keep their values.
     */
    public void reset() {
        this.mMemberDone = 0;
    }

    private int mMemberDone = 0;
} // TRepSysNr
