/*
 * Encodes and decodes a signed masterResult, an unsigned values_count and that many
 * SDRVarSvr_ValueRet elements. Each read or write call continues from mMemberDone, the count of
 * finished members with each element as one, and returns early whenever the context reports the
 * current member incomplete, leaving the rest for a later call. A full pass ends with mMemberDone
 * at 2 + values_count, and only reset sets it back to 0.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRVarSvr_ReadVals_Ret implements SDR {
    public int masterResult;
    public SDRVarSvr_ValueRet[] values;
    public int values_count;

    private int mMemberDone = 0;

    public SDRVarSvr_ReadVals_Ret() {
    }

    public void read(SDRInputStream sdrIS, SDRContext sdrCtx) throws SDRException, IOException {
        int memberNo = 0;

        if (this.mMemberDone == memberNo) {
            this.masterResult = sdrIS.readInt(sdrCtx);
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;

        if (this.mMemberDone == memberNo) {
            this.values_count = sdrIS.readUInt(sdrCtx);
            if (sdrCtx.done) {
                // Allocated after the count is complete; earlier elements are not kept.
                this.values = new SDRVarSvr_ValueRet[this.values_count];
            }
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;

        // offset is how many elements are finished: values_count 2 and mMemberDone 3 give offset
        // 1, resuming at index 1; an offset of 2 or more skips the loop.
        int offset = (this.mMemberDone - memberNo);
        int index;
        if (this.values_count != 0) {
            index = offset % this.values_count;
        } else {
            index = 0;
        }
        if (offset >= this.values_count) {
            index = this.values_count;
        }

        // Counts up with the loop from mMemberDone, so only the first pending element and those
        // after it pass the check.
        int arrayCount = this.mMemberDone;
        for (; index < this.values_count; ++index) {
            if (this.mMemberDone == arrayCount) {
                // A non-null element here was partly read earlier and continues from its own
                // counter.
                if (this.values[index] == null) {
                    this.values[index] = new SDRVarSvr_ValueRet();
                }
                this.values[index].read(sdrIS, sdrCtx);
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
            // Guards the element loop, which uses values[index] for every index below
            // values_count.
            if (this.values.length < this.values_count) {
                throw new IllegalArgumentException();
            }
            sdrOS.writeUInt(this.values_count, sdrCtx);
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;

        int offset = (this.mMemberDone - memberNo);
        int index;
        if (this.values_count != 0) {
            index = offset % this.values_count;
        } else {
            index = 0;
        }
        if (offset >= this.values_count) {
            index = this.values_count;
        }

        int arrayCount = this.mMemberDone;
        for (; index < this.values_count; ++index) {
            if (this.mMemberDone == arrayCount) {
                this.values[index].write(sdrOS, sdrCtx);
                if (!sdrCtx.done) {
                    return;
                }
                this.mMemberDone++;
                // Returns the element to its first member once written, so the list can be encoded
                // again.
                this.values[index].reset();
            }
            ++arrayCount;
        }
        arrayCount = 0;
    }

    /**
     * Byte length of the whole encoding from the current field values; every counted element must
     * be present.
     */
    public int size() {
        int __sizeof__ = SDRUtil.sizeInt(this.masterResult);

        __sizeof__ += SDRUtil.sizeUInt(this.values_count);

        for (int i = 0; i < this.values_count; ++i) {
            __sizeof__ += this.values[i].size();
        }

        return __sizeof__;
    }

    public void reset() {
        this.mMemberDone = 0;
        for (int i = 0; i < this.values_count; ++i) {
            this.values[i].reset();
        }
    }
}
