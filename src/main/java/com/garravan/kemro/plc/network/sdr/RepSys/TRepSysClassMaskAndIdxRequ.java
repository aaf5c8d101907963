/*
 * Encodes and decodes the request as an SDR struct whose two members go through the stream in
 * fixed order: class mask, then index. read and write may take several calls, because mMemberDone
 * counts the members already finished and a call resumes at the first unfinished one. read and
 * write share that counter, so reset must be called before the same object is read or written
 * again.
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
 * Request for the messages of the classes in a mask from an entry index on: the class mask and
 * the index, both unsigned ints.
 */
public class TRepSysClassMaskAndIdxRequ implements SDR {

    public int classMask;

    public int msgIdx;


    public TRepSysClassMaskAndIdxRequ() {
    }

    /**
     * Each block runs only when mMemberDone equals its position last. A member the stream did not
     * finish (context.done false) leaves mMemberDone unchanged, so the next call retries that same
     * member.
     */
    public void read(SDRInputStream input, SDRContext context) throws SDRException, IOException {
        int last = 0;
        if (mMemberDone == last) {
            classMask = input.readUInt(context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
        if (mMemberDone == last) {
            msgIdx = input.readUInt(context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
    }

    public void write(SDROutputStream output, SDRContext context) throws SDRException, IOException {
        int last = 0;
        if (mMemberDone == last) {
            output.writeUInt(classMask, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
        if (mMemberDone == last) {
            output.writeUInt(msgIdx, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
    }

    public int size() {
        return 0
            + SDRUtil.sizeUInt(classMask)
            + SDRUtil.sizeUInt(msgIdx)
        ;
    }

    public void reset() {
        this.mMemberDone = 0;
    }

    private int mMemberDone = 0;
} // TRepSysClassMaskAndIdxRequ
