/*
 * Holds a store request of execute, cookie, formatDestination and destinationDir, and moves them
 * to or from an SDR stream in that order. Progress is kept in mMemberDone, so a read or write
 * interrupted while the context is not done continues from the same member on the next call. Once
 * all four members are done, the counter stays at 4 and further calls do nothing until reset.
 */
package com.garravan.kemro.plc.network.sdr.SBackup;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TSBackupStoreRequ implements SDR {
    public boolean execute;
    public int cookie;
    public int formatDestination;
    public StringBuffer destinationDir = new StringBuffer();
    /**
     * Shared by read and write, so a pass and its resumed calls must keep to one direction until
     * reset.
     */
    private int mMemberDone;

    public TSBackupStoreRequ() {
        this.mMemberDone = 0;
    }

    public void read(final SDRInputStream i, final SDRContext c) throws SDRException, IOException {
        // A block runs only when its index matches mMemberDone. For example, with mMemberDone at
        // 2, the first two blocks are skipped and formatDestination is handled next.
        int actualDone = 0;
        if (this.mMemberDone == actualDone) {
            this.execute = i.readBool(c);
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
            this.formatDestination = i.readInt(c);
            if (!c.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++actualDone;
        if (this.mMemberDone == actualDone) {
            // destinationDir is replaced by the buffer readString returns.
            this.destinationDir = i.readString(this.destinationDir, c);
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
            // Returning here leaves the counter on execute, so the next write call retries it.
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
            o.writeInt(this.formatDestination, c);
            if (!c.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++actualDone;
        if (this.mMemberDone == actualDone) {
            o.writeString(this.destinationDir, c);
            if (!c.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++actualDone;
    }

    /**
     * Sums every member's size regardless of progress.
     */
    public int size() {
        int size = 0;
        size += SDRUtil.sizeBool(this.execute);
        size += SDRUtil.sizeInt(this.cookie);
        size += SDRUtil.sizeInt(this.formatDestination);
        size += SDRUtil.sizeString(this.destinationDir);
        return size;
    }

    public void reset() {
        this.mMemberDone = 0;
    }
}
