/*
 * Encodes and decodes three unsigned ints, checksum, nodeOwner and nodeType, followed by an
 * unsigned byte count and that many bytes of handleData. Reading and writing are resumable:
 * whenever the context says a value is unfinished the call returns, and mMemberDone tells the next
 * call which value comes next, each byte being one member. Both directions enforce
 * cMaxLen_handleData on the count, reading with an IOException and writing with an
 * IllegalArgumentException.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRVarSvr_NodeId implements SDR {
    public int checksum;
    public int nodeOwner;
    public int nodeType;
    public byte[] handleData;
    public int handleData_count;

    /**
     * Values finished so far: 0 to 3 for the ints, 4 after the count, then 4 + i after i bytes.
     */
    private int mMemberDone = 0;

    public static final int cMaxLen_handleData = 128;

    public SDRVarSvr_NodeId() {
    }

    public void read(SDRInputStream sdrIS, SDRContext sdrCtx) throws SDRException, IOException {
        int memberNo = 0;

        if (this.mMemberDone == memberNo) {
            this.checksum = sdrIS.readUInt(sdrCtx);
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;

        if (this.mMemberDone == memberNo) {
            this.nodeOwner = sdrIS.readUInt(sdrCtx);
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;

        if (this.mMemberDone == memberNo) {
            this.nodeType = sdrIS.readUInt(sdrCtx);
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;

        if (this.mMemberDone == memberNo) {
            this.handleData_count = sdrIS.readUInt(sdrCtx);
            if (sdrCtx.done) {
                // Checked before allocating, so a negative or oversized count from the stream
                // never creates the array; 128 is accepted, 129 fails.
                if ((this.handleData_count < 0) || (this.handleData_count > cMaxLen_handleData)) {
                    throw new IOException("handleData count out of range: " + this.handleData_count);
                }
                this.handleData = new byte[this.handleData_count];
            }
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;

        // offset is the number of bytes already handled: with handleData_count 10 and mMemberDone
        // 7 it is 3, so the loop resumes at byte 3. When offset is at or past the count the loop
        // is skipped, and a zero count never reaches the modulo.
        int offset = (this.mMemberDone - memberNo);
        int index;
        if (this.handleData_count != 0) {
            index = offset % this.handleData_count;
        } else {
            index = 0;
        }
        if (offset >= this.handleData_count) {
            index = this.handleData_count;
        }

        // Matches mMemberDone on the first pass, so only the resumed byte and its successors are
        // processed.
        int arrayCount = this.mMemberDone;
        for (; index < this.handleData_count; ++index) {
            if (this.mMemberDone == arrayCount) {
                this.handleData[index] = sdrIS.readUByte(sdrCtx);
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
            sdrOS.writeUInt(this.checksum, sdrCtx);
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;

        if (this.mMemberDone == memberNo) {
            sdrOS.writeUInt(this.nodeOwner, sdrCtx);
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;

        if (this.mMemberDone == memberNo) {
            sdrOS.writeUInt(this.nodeType, sdrCtx);
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;

        if (this.mMemberDone == memberNo) {
            // Rejects a positive count with no array, an array shorter than the count, or a count
            // over 128, all before the count is written; a null array with count 0 is allowed.
            if (((this.handleData == null) && (this.handleData_count > 0)) || ((this.handleData != null) && (this.handleData.length < this.handleData_count)) || (this.handleData_count > 128)) {
                throw new IllegalArgumentException();
            }
            sdrOS.writeUInt(this.handleData_count, sdrCtx);
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;

        int offset = (this.mMemberDone - memberNo);
        int index;
        if (this.handleData_count != 0) {
            index = offset % this.handleData_count;
        } else {
            index = 0;
        }
        if (offset >= this.handleData_count) {
            index = this.handleData_count;
        }

        int arrayCount = this.mMemberDone;
        for (; index < this.handleData_count; ++index) {
            if (this.mMemberDone == arrayCount) {
                // Each byte is its own member, so an interrupted write resumes at the exact byte.
                sdrOS.writeUByte(this.handleData[index], sdrCtx);
                if (!sdrCtx.done) {
                    return;
                }
                this.mMemberDone++;
            }
            ++arrayCount;
        }
        arrayCount = 0;
    }

    /**
     * Sums the encoded sizes of the three ints, the count and each counted byte.
     */
    public int size() {
        int __sizeof__ = SDRUtil.sizeUInt(this.checksum);

        __sizeof__ += SDRUtil.sizeUInt(this.nodeOwner);

        __sizeof__ += SDRUtil.sizeUInt(this.nodeType);

        __sizeof__ += SDRUtil.sizeUInt(this.handleData_count);

        for (int i = 0; i < this.handleData_count; ++i) {
            __sizeof__ += SDRUtil.sizeUByte(this.handleData[i]);
        }

        return __sizeof__;
    }

    /**
     * Only the counter needs clearing because no member is itself an SDR object.
     */
    public void reset() {
        this.mMemberDone = 0;
    }
}
