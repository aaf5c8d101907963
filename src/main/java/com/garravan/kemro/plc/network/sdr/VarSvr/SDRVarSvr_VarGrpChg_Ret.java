/*
 * Returns the outcome of a group change: an overall result, one int result per listed entry and a
 * diagnostic value, read from or written to SDR in that order. mMemberDone counts the master
 * result, then the count, then each array element and finally the diagnostic value. The diagnostic
 * value is therefore member number 2 plus results_count. read and write resume from that counter
 * after any step leaves context.done false. reset only rewinds the counter because no member is a
 * nested SDR object.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;
import java.util.Arrays;

public class SDRVarSvr_VarGrpChg_Ret implements SDR {
    public int masterResult;
    public int[] results;
    public int results_count;
    public int diagnosticInfo;
    // number of members already transferred, so a partial read/write can resume
    private int mMemberDone = 0;

    public void read(SDRInputStream stream, SDRContext context) throws SDRException, IOException {
        int index = 0;
        if(this.mMemberDone == index) {
            this.masterResult = stream.readInt(context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        if(this.mMemberDone == index) {
            this.results_count = stream.readUInt(context);
            if(context.done) {
                // A negative count is refused with an IOException before any array is made, and a
                // zero count leaves an empty array.
                if(this.results_count < 0) {
                    throw new IOException("invalid element count: " + this.results_count);
                }
                // the array grows while elements arrive, up to results_count
                this.results = new int[0];
            }

            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        // first array element not yet transferred
        int offset = this.mMemberDone - index;
        // With two fixed members before the list, a counter of 4 and a count of 3 give offset 2
        // and start 2, so only the last result remains. A zero count is kept away from the modulo
        // and leaves the loop empty.
        int start = this.results_count != 0?offset % this.results_count:0;
        start = offset < this.results_count?start:this.results_count;
        int memberIndex = this.mMemberDone;

        for(int element = start; element < this.results_count; ++memberIndex) {
            if(this.mMemberDone == memberIndex) {
                if(element >= this.results.length) {
                    // Capacity doubles from one and is capped at results_count, so memory follows
                    // the results actually received rather than the announced count.
                    this.results = Arrays.copyOf(this.results, grownLength(this.results.length, this.results_count));
                }

                this.results[element] = stream.readInt(context);
                if(!context.done) return;
                ++this.mMemberDone;
            }

            ++element;
        }

        // After a completed loop, memberIndex equals 2 plus results_count, which is the diagnostic
        // value's member number. For a count of 3 that is member 5.
        if(this.mMemberDone == memberIndex) {
            this.diagnosticInfo = stream.readInt(context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++memberIndex;
    }

    public void write(SDROutputStream stream, SDRContext context) throws SDRException, IOException {
        int index = 0;
        if(this.mMemberDone == index) {
            stream.writeInt(this.masterResult, context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        if(this.mMemberDone == index) {
            // A results array shorter than the count is refused with IllegalArgumentException
            // before the count is written.
            if(this.results.length < this.results_count) {
                throw new IllegalArgumentException();
            }

            stream.writeUInt(this.results_count, context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        // first array element not yet transferred
        int offset = this.mMemberDone - index;
        int start = this.results_count != 0?offset % this.results_count:0;
        start = offset < this.results_count?start:this.results_count;
        int memberIndex = this.mMemberDone;

        for(int element = start; element < this.results_count; ++memberIndex) {
            if(this.mMemberDone == memberIndex) {
                stream.writeInt(this.results[element], context);
                if(!context.done) return;
                ++this.mMemberDone;
            }

            ++element;
        }

        // The diagnostic value is sent only after every listed result has gone out, because
        // memberIndex reaches 2 plus results_count only then.
        if(this.mMemberDone == memberIndex) {
            stream.writeInt(this.diagnosticInfo, context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++memberIndex;
    }

    public int size() {
        int size = 0;
        size += SDRUtil.sizeInt(this.masterResult);
        size += SDRUtil.sizeUInt(this.results_count);

        // Only the first results_count entries are measured, so the array must be at least that
        // long.
        for(int i = 0; i < this.results_count; ++i) {
            size += SDRUtil.sizeInt(this.results[i]);
        }

        size += SDRUtil.sizeInt(this.diagnosticInfo);
        return size;
    }

    private static int grownLength(int length, int count) {
        // Computed in long so that 2 * length cannot overflow int. The result is never above
        // count, and never below one while count is positive.
        return (int)Math.min((long)count, Math.max(1L, 2L * length));
    }

    public void reset() {
        this.mMemberDone = 0;
    }
}
