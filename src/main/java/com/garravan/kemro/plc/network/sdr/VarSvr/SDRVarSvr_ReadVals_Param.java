/*
 * Encodes and decodes an unsigned sessionId, a counted list of SDRVarSvr_ValueId elements and a
 * trailing unsigned maxAgeOfValue, in that order. Work may stop at any unfinished member and
 * resume on the next call from mMemberDone, which counts each list element as one member, so
 * maxAgeOfValue sits at member number 2 + ids_count. reset returns the object and its counted
 * elements to the start.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRVarSvr_ReadVals_Param implements SDR {
    public int sessionId;
    public SDRVarSvr_ValueId[] ids;
    public int ids_count;
    public int maxAgeOfValue;

    private int mMemberDone = 0;

    public SDRVarSvr_ReadVals_Param() {
    }

    public void read(SDRInputStream sdrIS, SDRContext sdrCtx) throws SDRException, IOException {
        int memberNo = 0;

        if (this.mMemberDone == memberNo) {
            this.sessionId = sdrIS.readUInt(sdrCtx);
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;

        if (this.mMemberDone == memberNo) {
            this.ids_count = sdrIS.readUInt(sdrCtx);
            if (sdrCtx.done) {
                // The array exists only after the count is complete; a count interrupted mid-value
                // leaves the old array untouched.
                this.ids = new SDRVarSvr_ValueId[this.ids_count];
            }
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;

        // Finished elements: with ids_count 3 and mMemberDone 4, offset is 2, so index 2 is next;
        // an offset at or above the count skips the loop, and a zero count avoids the modulo.
        int offset = (this.mMemberDone - memberNo);
        int index;
        if (this.ids_count != 0) {
            index = offset % this.ids_count;
        } else {
            index = 0;
        }
        if (offset >= this.ids_count) {
            index = this.ids_count;
        }

        // Besides matching the next element, arrayCount ends the loop at 2 + ids_count, the member
        // number of maxAgeOfValue, which the check below relies on: with ids_count 3, entering
        // with mMemberDone 4, it goes from 4 to 5.
        int arrayCount = this.mMemberDone;
        for (; index < this.ids_count; ++index) {
            if (this.mMemberDone == arrayCount) {
                if (this.ids[index] == null) {
                    this.ids[index] = new SDRVarSvr_ValueId();
                }
                this.ids[index].read(sdrIS, sdrCtx);
                if (!sdrCtx.done) {
                    return;
                }
                this.mMemberDone++;
            }
            ++arrayCount;
        }

        // Reached with an empty list too: ids_count 0 gives arrayCount 2, right after the count.
        if (this.mMemberDone == arrayCount) {
            this.maxAgeOfValue = sdrIS.readUInt(sdrCtx);
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++arrayCount;
    }

    public void write(SDROutputStream sdrOS, SDRContext sdrCtx) throws SDRException, IOException {
        int memberNo = 0;

        if (this.mMemberDone == memberNo) {
            sdrOS.writeUInt(this.sessionId, sdrCtx);
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;

        if (this.mMemberDone == memberNo) {
            // The list length must cover ids_count before the count is encoded.
            if (this.ids.length < this.ids_count) {
                throw new IllegalArgumentException();
            }
            sdrOS.writeUInt(this.ids_count, sdrCtx);
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;

        int offset = (this.mMemberDone - memberNo);
        int index;
        if (this.ids_count != 0) {
            index = offset % this.ids_count;
        } else {
            index = 0;
        }
        if (offset >= this.ids_count) {
            index = this.ids_count;
        }

        int arrayCount = this.mMemberDone;
        for (; index < this.ids_count; ++index) {
            if (this.mMemberDone == arrayCount) {
                this.ids[index].write(sdrOS, sdrCtx);
                if (!sdrCtx.done) {
                    return;
                }
                this.mMemberDone++;
                // Clears the written element's counter so it can be encoded again.
                this.ids[index].reset();
            }
            ++arrayCount;
        }

        if (this.mMemberDone == arrayCount) {
            sdrOS.writeUInt(this.maxAgeOfValue, sdrCtx);
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++arrayCount;
    }

    public int size() {
        int __sizeof__ = SDRUtil.sizeUInt(this.sessionId);

        __sizeof__ += SDRUtil.sizeUInt(this.ids_count);

        for (int i = 0; i < this.ids_count; ++i) {
            __sizeof__ += this.ids[i].size();
        }

        // The trailing field is counted after the elements, matching the order in which read and
        // write handle it.
        __sizeof__ += SDRUtil.sizeUInt(this.maxAgeOfValue);

        return __sizeof__;
    }

    public void reset() {
        this.mMemberDone = 0;
        for (int i = 0; i < this.ids_count; ++i) {
            this.ids[i].reset();
        }
    }
}
