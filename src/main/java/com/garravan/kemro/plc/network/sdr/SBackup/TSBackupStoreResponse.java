/*
 * Holds a store reply of five members in order: a nested system result, finished, cookie,
 * backupErrorId and backupFileName. Read and write walk those members one block at a time and
 * return early whenever the context says the current member is unfinished, resuming there on the
 * next call. The nested result tracks its own position. Reset clears both counters before the
 * object is used for another pass.
 */
package com.garravan.kemro.plc.network.sdr.SBackup;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TSBackupStoreResponse implements SDR {
    public TSdrSystemResult result;
    public boolean finished;
    public int cookie;
    public int backupErrorId;
    public StringBuffer backupFileName;
    /**
     * Position in the five-member sequence, from 0 to 5, for the pass in progress.
     */
    private int mMemberDone;

    public TSBackupStoreResponse() {
        // Starts with a buffer so that the field is not null when read hands it to readString or
        // when size measures it.
        this.backupFileName = new StringBuffer();
        this.mMemberDone = 0;
        this.result = new TSdrSystemResult();
    }

    public void read(final SDRInputStream i, final SDRContext c) throws SDRException, IOException {
        int actualDone = 0;
        if (this.mMemberDone == actualDone) {
            // If the nested read stops short, both its counter and this one stay at 0, so the next
            // call re-enters result.read and retries it.
            this.result.read(i, c);
            if (!c.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++actualDone;
        if (this.mMemberDone == actualDone) {
            this.finished = i.readBool(c);
            if (!c.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++actualDone;
        if (this.mMemberDone == actualDone) {
            this.cookie = i.readInt(c);
            if (!c.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++actualDone;
        if (this.mMemberDone == actualDone) {
            this.backupErrorId = i.readInt(c);
            if (!c.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++actualDone;
        if (this.mMemberDone == actualDone) {
            this.backupFileName = i.readString(this.backupFileName, c);
            if (!c.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++actualDone;
    }

    public void write(final SDROutputStream o, final SDRContext c) throws SDRException, IOException {
        int actualDone = 0;
        if (this.mMemberDone == actualDone) {
            this.result.write(o, c);
            if (!c.done) {
                return;
            }
            ++this.mMemberDone;
            // Clearing the nested counter after a complete write lets result be written on a later
            // pass. After a read, the nested counter is left at 1 until reset.
            this.result.reset();
        }
        ++actualDone;
        if (this.mMemberDone == actualDone) {
            o.writeBool(this.finished, c);
            if (!c.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++actualDone;
        if (this.mMemberDone == actualDone) {
            o.writeInt(this.cookie, c);
            if (!c.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++actualDone;
        if (this.mMemberDone == actualDone) {
            o.writeInt(this.backupErrorId, c);
            if (!c.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++actualDone;
        if (this.mMemberDone == actualDone) {
            o.writeString(this.backupFileName, c);
            if (!c.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++actualDone;
    }

    /**
     * Total encoded length: the nested result's size plus the four remaining members.
     */
    public int size() {
        int size = 0;
        size += this.result.size();
        size += SDRUtil.sizeBool(this.finished);
        size += SDRUtil.sizeInt(this.cookie);
        size += SDRUtil.sizeInt(this.backupErrorId);
        size += SDRUtil.sizeString(this.backupFileName);
        return size;
    }

    public void reset() {
        this.mMemberDone = 0;
        this.result.reset();
    }
}
