/*
 * Encodes and decodes an unsigned sessionId, an unsigned count and that many SDRVarSvr_NodeId
 * elements, in that order. Either direction may span several calls: a call returns as soon as the
 * context reports the current member unfinished, and mMemberDone, which counts each element as one
 * member, lets the next call resume there. Until reset clears it, later calls skip whatever is
 * counted as finished.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRVarSvr_NIds2BPs_Param implements SDR {
    public int sessionId;
    public SDRVarSvr_NodeId[] nodeIds;
    public int nodeIds_count;

    /**
     * 1 after sessionId, 2 after the count, then one more per finished element; read and write
     * share it.
     */
    private int mMemberDone = 0;

    public SDRVarSvr_NIds2BPs_Param() {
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
            this.nodeIds_count = sdrIS.readUInt(sdrCtx);
            if (sdrCtx.done) {
                // Allocated only once the count is complete; any earlier array and its elements
                // are dropped.
                this.nodeIds = new SDRVarSvr_NodeId[this.nodeIds_count];
            }
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;

        // offset counts finished elements: with nodeIds_count 4 and mMemberDone 3 it is 1, so the
        // loop resumes at index 1; once it reaches the count the loop is skipped, and the zero
        // branch avoids a modulo by zero.
        int offset = (this.mMemberDone - memberNo);
        int index;
        if (this.nodeIds_count != 0) {
            index = offset % this.nodeIds_count;
        } else {
            index = 0;
        }
        if (offset >= this.nodeIds_count) {
            index = this.nodeIds_count;
        }

        // Starts at mMemberDone so the first visited element is the one to process.
        int arrayCount = this.mMemberDone;
        for (; index < this.nodeIds_count; ++index) {
            if (this.mMemberDone == arrayCount) {
                // Reusing a partly read element lets its own counter resume it mid-element.
                if (this.nodeIds[index] == null) {
                    this.nodeIds[index] = new SDRVarSvr_NodeId();
                }
                this.nodeIds[index].read(sdrIS, sdrCtx);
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
            sdrOS.writeUInt(this.sessionId, sdrCtx);
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;

        if (this.mMemberDone == memberNo) {
            // A count above the array length would make the element loop index past the array.
            if (this.nodeIds.length < this.nodeIds_count) {
                throw new IllegalArgumentException();
            }
            sdrOS.writeUInt(this.nodeIds_count, sdrCtx);
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;

        int offset = (this.mMemberDone - memberNo);
        int index;
        if (this.nodeIds_count != 0) {
            index = offset % this.nodeIds_count;
        } else {
            index = 0;
        }
        if (offset >= this.nodeIds_count) {
            index = this.nodeIds_count;
        }

        int arrayCount = this.mMemberDone;
        for (; index < this.nodeIds_count; ++index) {
            if (this.mMemberDone == arrayCount) {
                this.nodeIds[index].write(sdrOS, sdrCtx);
                if (!sdrCtx.done) {
                    return;
                }
                this.mMemberDone++;
                // Clears the element's counter so it can be encoded again later.
                this.nodeIds[index].reset();
            }
            ++arrayCount;
        }
        arrayCount = 0;
    }

    /**
     * Requires each of the first nodeIds_count elements to be non-null.
     */
    public int size() {
        int __sizeof__ = SDRUtil.sizeUInt(this.sessionId);

        __sizeof__ += SDRUtil.sizeUInt(this.nodeIds_count);

        for (int i = 0; i < this.nodeIds_count; ++i) {
            __sizeof__ += this.nodeIds[i].size();
        }

        return __sizeof__;
    }

    public void reset() {
        this.mMemberDone = 0;
        for (int i = 0; i < this.nodeIds_count; ++i) {
            this.nodeIds[i].reset();
        }
    }
}
