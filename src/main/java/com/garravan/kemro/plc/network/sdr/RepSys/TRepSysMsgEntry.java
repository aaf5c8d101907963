/*
 * Encodes and decodes one message entry as an SDR struct of six members, in the order of the
 * fields: two plain unsigned ints and four nested SDR structs. mMemberDone tracks which members
 * are finished. read and write can stop when the stream cannot finish a member and resume there on
 * the next call; meanwhile a nested struct keeps its own progress counter. reset clears this
 * object's counter and those of all four nested members.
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
 * One entry of the message buffer or protocol: its index (the iteration counter the next read
 * starts from), the message number, the cpu that raised it, its flags, the time it was raised and
 * its parameters, in that order on the wire.
 */
public class TRepSysMsgEntry implements SDR {

    public int mIndex;

    public TRepSysNr mNr;

    public int mCpuId;

    public TRepSysMsgFlag mFlag;

    public TRepSysTime mTime;

    public TRepSysMsgParamList mParam;


    /**
     * The nested members exist from construction on, so read fills them in place instead of
     * creating them.
     */
    public TRepSysMsgEntry() {
        this.mNr = new TRepSysNr();
        this.mFlag = new TRepSysMsgFlag();
        this.mTime = new TRepSysTime();
        this.mParam = new TRepSysMsgParamList();
    }

    /**
     * A member the stream did not finish leaves mMemberDone at its position, so the next call
     * starts again there. A nested struct goes on from its own unfinished member through its own
     * counter.
     */
    public void read(SDRInputStream input, SDRContext context) throws SDRException, IOException {
        int last = 0;
        if (mMemberDone == last) {
            mIndex = input.readUInt(context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
        if (mMemberDone == last) {
            mNr.read(input, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
        if (mMemberDone == last) {
            mCpuId = input.readUInt(context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
        if (mMemberDone == last) {
            mFlag.read(input, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
        if (mMemberDone == last) {
            mTime.read(input, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
        if (mMemberDone == last) {
            mParam.read(input, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
    }

    public void write(SDROutputStream output, SDRContext context) throws SDRException, IOException {
        int last = 0;
        if (mMemberDone == last) {
            output.writeUInt(mIndex, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
        if (mMemberDone == last) {
            mNr.write(output, context);
            if (!context.done)
                return;
            mMemberDone++;
            // Clearing the nested counter right after the member finished leaves that member ready
            // for its next read or write.
            mNr.reset();
        }
        last++;
        if (mMemberDone == last) {
            output.writeUInt(mCpuId, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
        if (mMemberDone == last) {
            mFlag.write(output, context);
            if (!context.done)
                return;
            mMemberDone++;
            mFlag.reset();
        }
        last++;
        if (mMemberDone == last) {
            mTime.write(output, context);
            if (!context.done)
                return;
            mMemberDone++;
            mTime.reset();
        }
        last++;
        if (mMemberDone == last) {
            mParam.write(output, context);
            if (!context.done)
                return;
            mMemberDone++;
            mParam.reset();
        }
        last++;
    }

    /**
     * Sums the encoded sizes of all six members from their current values; the progress counters
     * play no part.
     */
    public int size() {
        return 0
            + SDRUtil.sizeUInt(mIndex)
            + mNr.size()
            + SDRUtil.sizeUInt(mCpuId)
            + mFlag.size()
            + mTime.size()
            + mParam.size()
        ;
    }

    /**
     * If only mMemberDone were cleared, a nested member that had already finished would skip its
     * data on the next pass, so each nested counter is cleared too.
     */
    public void reset() {
        this.mMemberDone = 0;
        mNr.reset();
        mFlag.reset();
        mTime.reset();
        mParam.reset();
    }

    private int mMemberDone = 0;
} // TRepSysMsgEntry
