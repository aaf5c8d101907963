/*
 * Holds one application task's statistics, a nested TSdrTaskInfo followed by five ints, and moves
 * them to and from an SDR stream in a way that can be resumed. read and write each walk the
 * members in a fixed order, and mMemberDone records how many members are complete. When a stream
 * call leaves pContext.done false, the method returns, and the next call resumes at the same
 * member. size reports the encoded length regardless of progress, and reset rewinds the counter
 * for this object and its nested info so the object can be read or written again.
 */
package com.garravan.kemro.plc.network.sdr.TaskInfoTypes;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TSdrApplTask implements SDR {
    public TSdrTaskInfo info;
    public int activations;
    public int avgCodeRuntime;
    public int cycleTime;
    public int maxCodeRuntime;
    public int maxTaskRuntime;
    /**
     * Index of the next member to transfer, from 0 to 6. At 6 every member is done, and further
     * read or write calls do nothing until reset().
     */
    private int mMemberDone;

    public TSdrApplTask() {

        this.mMemberDone = 0;
        // Created in the constructor so read can delegate to it directly. It keeps its own
        // progress counter, so a half-read info resumes inside itself on the next call.
        this.info = new TSdrTaskInfo();
    }

    public void read(SDRInputStream pIn, SDRContext pContext) throws SDRException, IOException {
        // loc0 is the step number compared with mMemberDone. For example, with mMemberDone at 2
        // the info and activations blocks are skipped, and reading restarts at avgCodeRuntime.
        int loc0 = 0;        if (this.mMemberDone == loc0) {
            this.info.read(pIn, pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;        if (this.mMemberDone == loc0) {
            this.activations = pIn.readInt(pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;        if (this.mMemberDone == loc0) {
            this.avgCodeRuntime = pIn.readInt(pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;        if (this.mMemberDone == loc0) {
            this.cycleTime = pIn.readInt(pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;        if (this.mMemberDone == loc0) {
            this.maxCodeRuntime = pIn.readInt(pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;        if (this.mMemberDone == loc0) {
            this.maxTaskRuntime = pIn.readInt(pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;    }

    public void write(SDROutputStream pOut, SDRContext pContext) throws SDRException, IOException {
        int loc0 = 0;        if (this.mMemberDone == loc0) {
            this.info.write(pOut, pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
            // Rewinds the nested info once it has been written in full, so a later write of this
            // object starts it at its first member. read does no such rewind, so after a read,
            // reset() must be called before reading this object again.
            this.info.reset();
        }
        ++loc0;        if (this.mMemberDone == loc0) {
            pOut.writeInt(this.activations, pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;        if (this.mMemberDone == loc0) {
            pOut.writeInt(this.avgCodeRuntime, pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;        if (this.mMemberDone == loc0) {
            pOut.writeInt(this.cycleTime, pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;        if (this.mMemberDone == loc0) {
            pOut.writeInt(this.maxCodeRuntime, pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;        if (this.mMemberDone == loc0) {
            pOut.writeInt(this.maxTaskRuntime, pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;    }

    public int size() {
        // Adds the encoded size of every member in wire order. It ignores mMemberDone, so it gives
        // the full length even partway through a transfer.
        int len = 0;        len += this.info.size();        len += SDRUtil.sizeInt(this.activations);        len += SDRUtil.sizeInt(this.avgCodeRuntime);        len += SDRUtil.sizeInt(this.cycleTime);        len += SDRUtil.sizeInt(this.maxCodeRuntime);        len += SDRUtil.sizeInt(this.maxTaskRuntime);        return len;    }

    public void reset() {
        this.mMemberDone = 0;
        this.info.reset();    }
}
