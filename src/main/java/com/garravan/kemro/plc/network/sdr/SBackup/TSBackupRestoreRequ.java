/*
 * Holds a restore request and encodes or decodes its members in a fixed order: execute, cookie,
 * versionCheckFlags, backupFileName. Both read and write can stop part way when the context
 * reports the current member unfinished, and they pick up at that member on the next call. One
 * progress counter tracks this and is shared by both directions. After a full pass the counter
 * stays at 4, so later calls do nothing until reset is called.
 */
package com.garravan.kemro.plc.network.sdr.SBackup;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TSBackupRestoreRequ implements SDR {
    public boolean execute;
    public int cookie;
    public int versionCheckFlags;
    public StringBuffer backupFileName = new StringBuffer();
    /**
     * Number of members finished in the current pass, from 0 to 4.
     */
    private int mMemberDone;

    public TSBackupRestoreRequ() {
        this.mMemberDone = 0;
    }

    public void read(final SDRInputStream i, final SDRContext c) throws SDRException, IOException {
        // Index of the member each block handles. A block runs only when this equals mMemberDone,
        // so finished members are skipped. For example, if cookie was cut short, mMemberDone is 1
        // and the next call skips execute and starts at cookie.
        int actualDone = 0;
        if (this.mMemberDone == actualDone) {
            this.execute = i.readBool(c);
            // Returning without incrementing keeps the counter on this member, so the next call
            // tries it again.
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
            this.versionCheckFlags = i.readInt(c);
            if (!c.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++actualDone;
        if (this.mMemberDone == actualDone) {
            // The field takes whatever buffer readString returns; the current buffer is offered to
            // it.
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
            o.writeBool(this.execute, c);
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
            o.writeInt(this.versionCheckFlags, c);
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
     * Full encoded length of all four members, however far a pass has progressed.
     */
    public int size() {
        int size = 0;
        size += SDRUtil.sizeBool(this.execute);
        size += SDRUtil.sizeInt(this.cookie);
        size += SDRUtil.sizeInt(this.versionCheckFlags);
        size += SDRUtil.sizeString(this.backupFileName);
        return size;
    }

    public void reset() {
        this.mMemberDone = 0;
    }
}
