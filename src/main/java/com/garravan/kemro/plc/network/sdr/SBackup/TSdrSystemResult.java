/*
 * Carries one int system status, with named constants from -1 to 2, and transfers it through an
 * SDR stream using a resumable one-member counter.
 */
package com.garravan.kemro.plc.network.sdr.SBackup;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TSdrSystemResult implements SDR {
    public static final int SYSTEM_OUT_OF_MEMORY = -1;
    public static final int SYSTEM_OK = 0;
    public static final int SYSTEM_INVALID_PATH = 1;
    public static final int SYSTEM_FAILED = 2;
    public int value;
    /**
     * Set to 1 once value has been fully read or written. The containing response structures clear
     * it through reset.
     */
    private int mMemberDone;

    public TSdrSystemResult() {
        this.mMemberDone = 0;
    }

    public void read(final SDRInputStream i, final SDRContext c) throws SDRException, IOException {
        if (this.mMemberDone == 0) {
            // An unfinished read keeps the counter at 0, so the caller's next read retries it.
            this.value = i.readInt(c);
            if (c.done) {
                ++this.mMemberDone;
            }
        }
    }

    public void write(final SDROutputStream o, final SDRContext c) throws SDRException, IOException {
        if (this.mMemberDone == 0) {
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
