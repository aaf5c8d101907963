/*
 * Holds a restore reply: a nested system result followed by finished, cookie and restoreErrorId,
 * read and written in that order. As with the requests, each pass can halt at an unfinished member
 * and resume there later, with mMemberDone marking the position. The nested result keeps its own
 * progress counter, so reset here clears both counters.
 */
package com.garravan.kemro.plc.network.sdr.SBackup;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TSBackupRestoreResponse implements SDR {
    public TSdrSystemResult result;
    public boolean finished;
    public int cookie;
    public int restoreErrorId;
    private int mMemberDone;

    public TSBackupRestoreResponse() {
        this.mMemberDone = 0;
        this.result = new TSdrSystemResult();
    }

    public void read(final SDRInputStream i, final SDRContext c) throws SDRException, IOException {
        int actualDone = 0;
        if (this.mMemberDone == actualDone) {
            // Delegates to the nested result, which resumes itself. This object moves past it only
            // once the context reports done.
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
            this.restoreErrorId = i.readInt(c);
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
            // Clears the nested counter right after a complete write so the result can be written
            // again. Read does not do this and leaves that to reset.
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
            o.writeInt(this.restoreErrorId, c);
            if (!c.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++actualDone;
    }

    public int size() {
        int size = 0;
        // Adds the nested result's own size to the three fixed members.
        size += this.result.size();
        size += SDRUtil.sizeBool(this.finished);
        size += SDRUtil.sizeInt(this.cookie);
        size += SDRUtil.sizeInt(this.restoreErrorId);
        return size;
    }

    public void reset() {
        this.mMemberDone = 0;
        // Without this, a later read of result after an earlier one would find its counter at 1
        // and skip it.
        this.result.reset();
    }
}
