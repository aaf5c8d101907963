/*
 * Carries a result code and a counted list of TSdrApplTask entries, encoded as the int result,
 * then an unsigned count, then each entry in index order. Transfer can be resumed: mMemberDone
 * counts finished steps, where step 0 is the result, step 1 is the count and step 2+i is entry i.
 * read allocates the array lazily as entries arrive. write expects the caller to have filled tasks
 * with at least tasks_count non-null entries.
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

public class TSdrApplTaskRet implements SDR {
    public int result;
    public TSdrApplTask[] tasks;
    /**
     * Number of entries on the wire. This value, not tasks.length, bounds every loop, and during a
     * read the array can be shorter until all entries have arrived.
     */
    public int tasks_count;
    private int mMemberDone;

    public TSdrApplTaskRet() {

        this.mMemberDone = 0;
    }

    public void read(SDRInputStream pIn, SDRContext pContext) throws SDRException, IOException {
        int pos = 0;        int loc0 = 0;        if (this.mMemberDone == loc0) {
            this.result = pIn.readInt(pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;        if (this.mMemberDone == loc0) {
            this.tasks_count = pIn.readUInt(pContext);
            if (pContext.done) {
                if (this.tasks_count < 0) throw new IOException("Invalid tasks count: " + this.tasks_count);
                // Each newly read count replaces the array with an empty one, which
                // ensureTasksCapacity then grows as entries are read, so entries from an earlier
                // read are not reused.
                this.tasks = new TSdrApplTask[0];
            }
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        // Works out where to resume in the list, since mMemberDone - loc0 is the number of entries
        // already finished. With 3 entries and 2 finished, mMemberDone is 4, pos becomes 2 and
        // loc0 becomes 4, so the loop starts at entry 2 and its check matches. Once all 3 are
        // finished, pos is 3 and the loop is skipped.
        ++loc0;        pos = (this.mMemberDone - loc0);        pos = (this.tasks_count != 0) ? pos % this.tasks_count : 0;        pos = ((this.mMemberDone - loc0) >= this.tasks_count) ? this.tasks_count : pos;        loc0 = this.mMemberDone;        for (int loc1 = pos; loc1 < this.tasks_count; ++loc1) {
            if (this.mMemberDone == loc0) {
                ensureTasksCapacity(loc1);
                if (this.tasks[loc1] == null) this.tasks[loc1] = new TSdrApplTask();
                this.tasks[loc1].read(pIn, pContext);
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
            // Checked before the count is sent, so an array that is too short fails with
            // IllegalArgumentException without writing the count.
            if (this.tasks.length < this.tasks_count) throw new IllegalArgumentException();
            pOut.writeUInt(this.tasks_count, pContext);
            if (!pContext.done) return;
            ++this.mMemberDone;
        }
        ++loc0;        pos = (this.mMemberDone - loc0);        pos = (this.tasks_count != 0) ? pos % this.tasks_count : 0;        pos = ((this.mMemberDone - loc0) >= this.tasks_count) ? this.tasks_count : pos;        loc0 = this.mMemberDone;        for (int loc1 = pos; loc1 < this.tasks_count; ++loc1) {
            if (this.mMemberDone == loc0) {
                this.tasks[loc1].write(pOut, pContext);
                if (!pContext.done) return;
                ++this.mMemberDone;
                // Rewinds each finished entry so it can be written again the next time this object
                // is written.
                this.tasks[loc1].reset();
            }
            ++loc0;        }
        loc0 = 0;    }

    public int size() {
        int len = 0;        len += SDRUtil.sizeInt(this.result);        len += SDRUtil.sizeUInt(this.tasks_count);        for (int loc0 = 0; loc0 < this.tasks_count; ++loc0) len += this.tasks[loc0].size();        return len;    }

    public void reset() {
        this.mMemberDone = 0;
        // Accepts a null array and stops at the shorter of the count and the array length,
        // skipping null slots, so it also works after a partial read.
        for (int loc0 = 0; this.tasks != null && loc0 < Math.min(this.tasks_count, this.tasks.length); ++loc0) if (this.tasks[loc0] != null) this.tasks[loc0].reset();    }

    private void ensureTasksCapacity(int index) {
        if (index >= this.tasks.length) {
            // Grows to the larger of index+1 and double the current length, capped at tasks_count.
            // For example, with 5 entries the length goes 0, 1, 2, 4, 5.
            this.tasks = Arrays.copyOf(this.tasks, Math.min(this.tasks_count, Math.max(index + 1, this.tasks.length * 2)));
        }
    }
}
