/*
 * Describes one task as five ints (priority, runtime, stack size, stack usage, status) followed by
 * a name string, and moves them to and from an SDR stream in that order. read and write share
 * mMemberDone, the count of finished members, so a transfer that stalls with pContext.done false
 * resumes at the same member on the next call. It appears on its own in TSdrSystemTaskRet's list
 * and nested inside TSdrApplTask, whose write rewinds it through reset().
 */
package com.garravan.kemro.plc.network.sdr.TaskInfoTypes;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TSdrTaskInfo implements SDR {
    public int priority;
    public int runtime;
    public int stackSize;
    public int stackUsage;
    public int status;
    /**
     * Starts as an empty buffer so size() and write have a string to measure and send before any
     * read. read then replaces it with the buffer that readString returns.
     */
    public StringBuffer name;
    private int mMemberDone;

    public TSdrTaskInfo() {

        this.mMemberDone = 0;
        this.name = new StringBuffer();
    }

    public void read(SDRInputStream pIn, SDRContext pContext) throws SDRException, IOException {
        int loc0 = 0;        if (this.mMemberDone == loc0) {
            this.priority = pIn.readInt(pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;        if (this.mMemberDone == loc0) {
            this.runtime = pIn.readInt(pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;        if (this.mMemberDone == loc0) {
            this.stackSize = pIn.readInt(pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;        if (this.mMemberDone == loc0) {
            this.stackUsage = pIn.readInt(pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;        if (this.mMemberDone == loc0) {
            this.status = pIn.readInt(pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;        if (this.mMemberDone == loc0) {
            // The current buffer is passed to readString and the return value is kept. If the name
            // is not complete in this call, the next call passes that buffer to readString again,
            // until pContext.done is set.
            this.name = pIn.readString(this.name, pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;    }

    public void write(SDROutputStream pOut, SDRContext pContext) throws SDRException, IOException {
        int loc0 = 0;        if (this.mMemberDone == loc0) {
            pOut.writeInt(this.priority, pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;        if (this.mMemberDone == loc0) {
            pOut.writeInt(this.runtime, pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;        if (this.mMemberDone == loc0) {
            pOut.writeInt(this.stackSize, pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;        if (this.mMemberDone == loc0) {
            pOut.writeInt(this.stackUsage, pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;        if (this.mMemberDone == loc0) {
            pOut.writeInt(this.status, pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;        if (this.mMemberDone == loc0) {
            pOut.writeString(this.name, pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;    }

    public int size() {
        // Depends on the current length of the name, so the result changes whenever a read brings
        // a name of a different length.
        int len = 0;        len += SDRUtil.sizeInt(this.priority);        len += SDRUtil.sizeInt(this.runtime);        len += SDRUtil.sizeInt(this.stackSize);        len += SDRUtil.sizeInt(this.stackUsage);        len += SDRUtil.sizeInt(this.status);        len += SDRUtil.sizeString(this.name);        return len;    }

    public void reset() {
        // Clears only the counter. Field values and the name stay as they are until they are
        // overwritten.
        this.mMemberDone = 0;
    }
}
