/*
 * Wraps a single int backup result code, with named constants 0 to 14 for the codes, and moves it
 * through an SDR stream using a one-step progress counter.
 */
package com.garravan.kemro.plc.network.sdr.SBackup;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TSdrBackupResultSet implements SDR {
    public static final int eSdrBackup_OK = 0;
    public static final int eSdrBackupMedNotAvailable = 1;
    public static final int eSdrBackupMedFormatNok = 2;
    public static final int eSdrBackupMedFull = 3;
    public static final int eSdrBackupSPSTypeNok = 4;
    public static final int eSdrBackupPackageNok = 5;
    public static final int eSdrBackupPkgVersionNok = 6;
    public static final int eSdrBackupStillRunning = 7;
    public static final int eSdrBackupInvalidPath = 8;
    public static final int eSdrBackupCanceled = 9;
    public static final int eSdrBackupZipFailed = 10;
    public static final int eSdrBackupUnZipFailed = 11;
    public static final int eSdrBackupDelFailed = 12;
    public static final int eSdrBackupRestoreFailed = 13;
    public static final int eSdrBackupStopFwFailed = 14;
    public int value;
    /**
     * 0 before the value is transferred and 1 after. At 1, both read and write do nothing until
     * reset.
     */
    private int mMemberDone;

    public TSdrBackupResultSet() {
        this.mMemberDone = 0;
    }

    public void read(final SDRInputStream i, final SDRContext c) throws SDRException, IOException {
        if (this.mMemberDone == 0) {
            // Any int is stored, including ones outside the named codes. The counter advances only
            // when the context reports done, so an unfinished read is retried on the next call.
            this.value = i.readInt(c);
            if (c.done) {
                ++this.mMemberDone;
            }
        }
    }

    public void write(final SDROutputStream o, final SDRContext c) throws SDRException, IOException {
        if (this.mMemberDone == 0) {
            // As in read, a write that the context reports unfinished leaves the counter at 0 for
            // another attempt.
            o.writeInt(this.value, c);
            if (c.done) {
                ++this.mMemberDone;
            }
        }
    }

    public int size() {
        int size = 0;
        size += SDRUtil.sizeInt(this.value);
        return size;
    }

    public void reset() {
        this.mMemberDone = 0;
    }
}
