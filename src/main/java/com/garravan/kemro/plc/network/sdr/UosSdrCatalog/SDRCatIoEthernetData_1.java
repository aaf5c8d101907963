/*
 * Holds four int counters, two byte fields and a two-byte reserved array, and moves them through
 * an SDR stream in that fixed order as members 0 to 7. read and write are resumable. Each member
 * is handled only when the private mMemberDone counter equals its position. A call returns early
 * when the stream leaves context.done false, so the next call picks up at that same member. Both
 * directions share the one counter, so reset must run before the object is reused for another
 * transfer. Once all eight members are done, further read or write calls change nothing.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatIoEthernetData_1 implements SDR
{
    public int frameSendCnt;
    public int frameRecvCnt;
    public int badSendCnt;
    public int badRecvCnt;
    public byte linkState;
    public byte mode;
    /**
     * Allocated with length 2 in the constructor. read and write index elements 0 and 1 directly,
     * so a replacement array must keep at least two entries.
     */
    public byte[] reserved;
    
    public SDRCatIoEthernetData_1() {
        super();
        this.mMemberDone = 0;
        this.reserved = new byte[2];
    }
    
    /**
     * Each field is assigned before context.done is checked. After an early return, that field may
     * already hold the partial call's result while mMemberDone still marks it unfinished.
     */
    @Override
	public void read(final SDRInputStream in, final SDRContext context) throws SDRException, IOException {
        int number = 0;
        if (this.mMemberDone == number) {
            this.frameSendCnt = in.readUInt(context);
            // Returning without incrementing leaves mMemberDone on this member. The next call
            // skips every lower position and retries this one.
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            this.frameRecvCnt = in.readUInt(context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            this.badSendCnt = in.readUInt(context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            this.badRecvCnt = in.readUInt(context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            this.linkState = in.readUByte(context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            this.mode = in.readUByte(context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        // By here mMemberDone is at least 6, because each earlier step either finished or
        // returned, so i counts finished reserved entries. With mMemberDone 7, i is 1 and size is
        // 1, so the loop starts at reserved[1]. With 8, i is 2, size is clamped to 2 and the loop
        // is skipped.
        int i = this.mMemberDone - number;
        int size = i % 2;
        if (i >= 2) {
            size = 2;
        }
        // Starting number at mMemberDone makes the first loop pass match. Later passes stay in
        // step because number and mMemberDone both rise by one per finished entry.
        number = this.mMemberDone;
        for (int j = size; j < 2; ++j) {
            if (this.mMemberDone == number) {
                this.reserved[j] = in.readUByte(context);
                if (!context.done) {
                    return;
                }
                ++this.mMemberDone;
            }
            ++number;
        }
        int n = 0;
    }
    
    /**
     * Mirrors read member for member, so a record written here reads back in the same order. A
     * change to one method's order or value types must be made in the other and in size.
     */
    @Override
	public void write(final SDROutputStream out, final SDRContext context) throws SDRException, IOException {
        int number = 0;
        if (this.mMemberDone == number) {
            out.writeUInt(this.frameSendCnt, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            out.writeUInt(this.frameRecvCnt, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            out.writeUInt(this.badSendCnt, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            out.writeUInt(this.badRecvCnt, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            out.writeUByte(this.linkState, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            out.writeUByte(this.mode, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        int i = this.mMemberDone - number;
        int size = i % 2;
        if (i >= 2) {
            size = 2;
        }
        number = this.mMemberDone;
        for (int j = size; j < 2; ++j) {
            if (this.mMemberDone == number) {
                out.writeUByte(this.reserved[j], context);
                if (!context.done) {
                    return;
                }
                ++this.mMemberDone;
            }
            ++number;
        }
        int n = 0;
    }
    
    /**
     * Sums the SDRUtil size of every member whatever mMemberDone holds, so it gives the full
     * encoded length even in the middle of a transfer.
     */
    @Override
	public int size() {
        int result = 0;
        result += SDRUtil.sizeUInt(this.frameSendCnt);
        result += SDRUtil.sizeUInt(this.frameRecvCnt);
        result += SDRUtil.sizeUInt(this.badSendCnt);
        result += SDRUtil.sizeUInt(this.badRecvCnt);
        result += SDRUtil.sizeUByte(this.linkState);
        result += SDRUtil.sizeUByte(this.mode);
        for (int i = 0; i < 2; ++i) {
            result += SDRUtil.sizeUByte(this.reserved[i]);
        }
        return result;
    }
    
    /**
     * Clears progress so the next read or write starts at frameSendCnt.
     */
    @Override
	public void reset() {
        this.mMemberDone = 0;
    }
    
    /**
     * Finished members of the current transfer, from 0 to 8. Positions 6 and 7 are reserved[0] and
     * reserved[1].
     */
    private int mMemberDone;
}
