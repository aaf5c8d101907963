/*
 * Carries a result code and a counted list of TSdrTaskInfo records, laid out as the int result,
 * then an unsigned count, then each record in order. Transfer can be resumed: mMemberDone counts
 * finished steps, with 0 for the result, 1 for the count and 2+i for record i. A call that leaves
 * pContext.done false returns, so the next call picks up at the same step. read builds the infos
 * array lazily, while write requires the array to be filled beforehand.
 */
package com.garravan.kemro.plc.network.sdr.TaskInfoTypes;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;
import java.util.Arrays;

public class TSdrSystemTaskRet implements SDR {
    public int result;
    public TSdrTaskInfo[] infos;
    /**
     * Number of records on the wire. Loops, size and reset go by this value rather than by
     * infos.length.
     */
    public int infos_count;
    private int mMemberDone;

    public TSdrSystemTaskRet() {

        this.mMemberDone = 0;
    }

    public void read(SDRInputStream pIn, SDRContext pContext) throws SDRException, IOException {
        int pos = 0;        int loc0 = 0;        if (this.mMemberDone == loc0) {
            this.result = pIn.readInt(pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;        if (this.mMemberDone == loc0) {
            this.infos_count = pIn.readUInt(pContext);
            if (pContext.done) {
                if (this.infos_count < 0) throw new IOException("Invalid infos count: " + this.infos_count);
                // A fresh empty array replaces any earlier one once the count is read, and
                // ensureInfosCapacity grows it record by record.
                this.infos = new TSdrTaskInfo[0];
            }
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        // Resume point in the list. With 4 records and 1 finished, mMemberDone is 3 and loc0 is 2,
        // so pos is 1 and loc0 becomes 3, and the loop restarts at record 1. Once the finished
        // count reaches infos_count, pos equals infos_count and nothing is read.
        ++loc0;        pos = (this.mMemberDone - loc0);        pos = (this.infos_count != 0) ? pos % this.infos_count : 0;        pos = ((this.mMemberDone - loc0) >= this.infos_count) ? this.infos_count : pos;        loc0 = this.mMemberDone;        for (int loc1 = pos; loc1 < this.infos_count; ++loc1) {
            if (this.mMemberDone == loc0) {
                ensureInfosCapacity(loc1);
                if (this.infos[loc1] == null) this.infos[loc1] = new TSdrTaskInfo();
                // A record left half-read keeps its own progress, so the next call resumes inside
                // the same record at index loc1.
                this.infos[loc1].read(pIn, pContext);
                if (!pContext.done) return;
                ++this.mMemberDone;
            }
            ++loc0;        }
        loc0 = 0;    }

    public void write(SDROutputStream pOut, SDRContext pContext) throws SDRException, IOException {
        int pos = 0;        int loc0 = 0;        if (this.mMemberDone == loc0) {
            pOut.writeInt(this.result, pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;        if (this.mMemberDone == loc0) {
            // Must hold at least infos_count records. The check runs before the count is written,
            // so nothing is sent when it fails.
            if (this.infos.length < this.infos_count) throw new IllegalArgumentException();
            pOut.writeUInt(this.infos_count, pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;        pos = (this.mMemberDone - loc0);        pos = (this.infos_count != 0) ? pos % this.infos_count : 0;        pos = ((this.mMemberDone - loc0) >= this.infos_count) ? this.infos_count : pos;        loc0 = this.mMemberDone;        for (int loc1 = pos; loc1 < this.infos_count; ++loc1) {
            if (this.mMemberDone == loc0) {
                this.infos[loc1].write(pOut, pContext);
                if (!pContext.done) return;
                ++this.mMemberDone;
                // Rewinds the finished record so this object can be written again later.
                this.infos[loc1].reset();
            }
            ++loc0;        }
        loc0 = 0;    }

    public int size() {
        // Needs a non-null record at every index below infos_count.
        int len = 0;        len += SDRUtil.sizeInt(this.result);        len += SDRUtil.sizeUInt(this.infos_count);        for (int loc0 = 0; loc0 < this.infos_count; ++loc0) len += this.infos[loc0].size();        return len;    }

    public void reset() {
        this.mMemberDone = 0;
        for (int loc0 = 0; this.infos != null && loc0 < Math.min(this.infos_count, this.infos.length); ++loc0) if (this.infos[loc0] != null) this.infos[loc0].reset();    }

    private void ensureInfosCapacity(int index) {
        if (index >= this.infos.length) {
            // New length is max(index+1, double the old length), capped at infos_count. For
            // example, with 3 records the length goes 0, 1, 2, 3.
            this.infos = Arrays.copyOf(this.infos, Math.min(this.infos_count, Math.max(index + 1, this.infos.length * 2)));
        }
    }
}
