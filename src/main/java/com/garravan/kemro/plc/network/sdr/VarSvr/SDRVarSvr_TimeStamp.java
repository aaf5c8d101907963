/*
 * Encodes and decodes a pair of ints, a signed sec followed by an unsigned usec, as two resumable
 * members: mMemberDone is 0, 1 or 2, and a call stopped by an unfinished value leaves it where the
 * next call continues.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRVarSvr_TimeStamp implements SDR {
    public int sec;
    public int usec;

    private int mMemberDone = 0;

    public SDRVarSvr_TimeStamp() {
    }

    public void read(SDRInputStream sdrIS, SDRContext sdrCtx) throws SDRException, IOException {
        int memberNo = 0;

        if (this.mMemberDone == memberNo) {
            // sec is read with readInt and usec with readUInt, and write and size use the matching
            // signed and unsigned forms.
            this.sec = sdrIS.readInt(sdrCtx);
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;

        if (this.mMemberDone == memberNo) {
            this.usec = sdrIS.readUInt(sdrCtx);
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;
    }

    public void write(SDROutputStream sdrOS, SDRContext sdrCtx) throws SDRException, IOException {
        int memberNo = 0;

        if (this.mMemberDone == memberNo) {
            sdrOS.writeInt(this.sec, sdrCtx);
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;

        if (this.mMemberDone == memberNo) {
            sdrOS.writeUInt(this.usec, sdrCtx);
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;
    }

    /**
     * Sum of both encoded field sizes.
     */
    public int size() {
        int __sizeof__ = SDRUtil.sizeInt(this.sec);

        __sizeof__ += SDRUtil.sizeUInt(this.usec);

        return __sizeof__;
    }

    /**
     * Clears the progress so a new read or write starts again at sec.
     */
    public void reset() {
        this.mMemberDone = 0;
    }
}
