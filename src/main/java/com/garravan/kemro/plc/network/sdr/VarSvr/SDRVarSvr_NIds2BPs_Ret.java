/*
 * Encodes and decodes a signed masterResult, an unsigned count and that many
 * SDRVarSvr_TransltNodeIdResult elements, in that order. A call may stop partway when the context
 * reports the current member unfinished; mMemberDone keeps how many members, each element counting
 * as one, are finished, so the next read or write call picks up from there. reset clears that
 * position and the counters of the counted elements before a new pass.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRVarSvr_NIds2BPs_Ret implements SDR {

    public int masterResult;
    public SDRVarSvr_TransltNodeIdResult[] results;
    public int results_count;

    /**
     * 0 before masterResult, 2 after the count, 2 + results_count when everything is done.
     */
    private int mMemberDone = 0;

    public SDRVarSvr_NIds2BPs_Ret() {
    }

    public void read(SDRInputStream sdrIS, SDRContext sdrCtx) throws SDRException, IOException {
        int memberNo = 0;

        if (this.mMemberDone == memberNo) {
            // Signed, unlike the unsigned count that follows.
            this.masterResult = sdrIS.readInt(sdrCtx);
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;

        if (this.mMemberDone == memberNo) {
            this.results_count = sdrIS.readUInt(sdrCtx);
            if (sdrCtx.done) {
                // Created only after the count is fully decoded, so an interrupted count leaves
                // the previous array in place until the retry completes.
                this.results = new SDRVarSvr_TransltNodeIdResult[this.results_count];
            }
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;

        // Finished elements so far: with results_count 5 and mMemberDone 4, offset 2 resumes at
        // index 2. The zero check avoids a modulo by zero, and an offset at or above the count
        // skips the loop.
        int offset = (this.mMemberDone - memberNo);
        int index;
        if (this.results_count != 0) {
            index = offset % this.results_count;
        } else {
            index = 0;
        }
        if (offset >= this.results_count) {
            index = this.results_count;
        }

        int arrayCount = this.mMemberDone;
        for (; index < this.results_count; ++index) {
            if (this.mMemberDone == arrayCount) {
                // Keeps an element from an interrupted call so it continues from its own position.
                if (this.results[index] == null) {
                    this.results[index] = new SDRVarSvr_TransltNodeIdResult();
                }
                this.results[index].read(sdrIS, sdrCtx);
                if (!sdrCtx.done) {
                    return;
                }
                this.mMemberDone++;
            }
            ++arrayCount;
        }
        arrayCount = 0;
    }

    public void write(SDROutputStream sdrOS, SDRContext sdrCtx) throws SDRException, IOException {
        int memberNo = 0;

        if (this.mMemberDone == memberNo) {
            sdrOS.writeInt(this.masterResult, sdrCtx);
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;

        if (this.mMemberDone == memberNo) {
            // Checked before the count goes out, so a short array fails before any list data is
            // written.
            if (this.results.length < this.results_count) {
                throw new IllegalArgumentException();
            }
            sdrOS.writeUInt(this.results_count, sdrCtx);
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;

        int offset = (this.mMemberDone - memberNo);
        int index;
        if (this.results_count != 0) {
            index = offset % this.results_count;
        } else {
            index = 0;
        }
        if (offset >= this.results_count) {
            index = this.results_count;
        }

        int arrayCount = this.mMemberDone;
        for (; index < this.results_count; ++index) {
            if (this.mMemberDone == arrayCount) {
                this.results[index].write(sdrOS, sdrCtx);
                if (!sdrCtx.done) {
                    return;
                }
                this.mMemberDone++;
                // Resets each element right after it is written, leaving it ready for another
                // encode.
                this.results[index].reset();
            }
            ++arrayCount;
        }
        arrayCount = 0;
    }

    public int size() {
        int __sizeof__ = SDRUtil.sizeInt(this.masterResult);

        __sizeof__ += SDRUtil.sizeUInt(this.results_count);

        for (int i = 0; i < this.results_count; ++i) {
            __sizeof__ += this.results[i].size();
        }

        return __sizeof__;
    }

    public void reset() {
        this.mMemberDone = 0;
        for (int i = 0; i < this.results_count; ++i) {
            this.results[i].reset();
        }
    }
}
