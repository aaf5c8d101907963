/*
 * Holds eight int counters and moves them through an SDR stream as unsigned ints in a fixed order,
 * at member positions 0 to 7. read and write are resumable. Each step runs only when the private
 * mMemberDone counter equals its position. A call returns early when the stream leaves
 * context.done false, so the next call retries that same counter. Both directions share the
 * counter, so reset is needed between transfers, and after all eight members are done, further
 * calls change nothing. size reports the full encoded length regardless of progress.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatIoKNetData_1 implements SDR
{
    /**
     * Declaration order matches the order used by read, write and size: slowFrameSendCnt is member
     * 0 and dllOutOfSyncCnt member 7.
     */
    public int slowFrameSendCnt;
    public int slowFrameRecvCnt;
    public int fastFrameSendCnt;
    public int fastFrameRecvCnt;
    public int badCharRecvCntCon0;
    public int badCharRecvCntCon1;
    public int repFrameCnt;
    public int dllOutOfSyncCnt;
    
    public SDRCatIoKNetData_1() {
        super();
        this.mMemberDone = 0;
    }
    
    /**
     * Each field is assigned from readUInt before context.done is checked. After an early return,
     * that field may already hold the partial call's result while mMemberDone still marks it
     * unfinished.
     */
    @Override
	public void read(final SDRInputStream in, final SDRContext context) throws SDRException, IOException {
        int number = 0;
        if (this.mMemberDone == number) {
            this.slowFrameSendCnt = in.readUInt(context);
            // Returning without incrementing is what makes the member retried. The next call skips
            // the positions below mMemberDone and lands on this one.
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        // number advances whether the step ran or was skipped, so it always equals the next
        // member's fixed position. mMemberDone is never below number at a check, because each
        // earlier step either finished or returned.
        ++number;
        if (this.mMemberDone == number) {
            this.slowFrameRecvCnt = in.readUInt(context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            this.fastFrameSendCnt = in.readUInt(context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            this.fastFrameRecvCnt = in.readUInt(context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            this.badCharRecvCntCon0 = in.readUInt(context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            this.badCharRecvCntCon1 = in.readUInt(context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            this.repFrameCnt = in.readUInt(context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            this.dllOutOfSyncCnt = in.readUInt(context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
    }
    
    /**
     * Mirrors read step for step. A change in the order or the value type of any counter must be
     * made in read, write and size together, or the two sides stop agreeing on the encoded layout.
     */
    @Override
	public void write(final SDROutputStream out, final SDRContext context) throws SDRException, IOException {
        int number = 0;
        if (this.mMemberDone == number) {
            out.writeUInt(this.slowFrameSendCnt, context);
            // A false context.done leaves mMemberDone on this counter, so the next write call
            // sends it again rather than skipping ahead.
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            out.writeUInt(this.slowFrameRecvCnt, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            out.writeUInt(this.fastFrameSendCnt, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            out.writeUInt(this.fastFrameRecvCnt, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            out.writeUInt(this.badCharRecvCntCon0, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            out.writeUInt(this.badCharRecvCntCon1, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            out.writeUInt(this.repFrameCnt, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            out.writeUInt(this.dllOutOfSyncCnt, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
    }
    
    /**
     * Adds SDRUtil.sizeUInt for all eight counters, ignoring mMemberDone, so it gives the whole
     * record's size even mid-transfer.
     */
    @Override
	public int size() {
        int result = 0;
        result += SDRUtil.sizeUInt(this.slowFrameSendCnt);
        result += SDRUtil.sizeUInt(this.slowFrameRecvCnt);
        result += SDRUtil.sizeUInt(this.fastFrameSendCnt);
        result += SDRUtil.sizeUInt(this.fastFrameRecvCnt);
        result += SDRUtil.sizeUInt(this.badCharRecvCntCon0);
        result += SDRUtil.sizeUInt(this.badCharRecvCntCon1);
        result += SDRUtil.sizeUInt(this.repFrameCnt);
        result += SDRUtil.sizeUInt(this.dllOutOfSyncCnt);
        return result;
    }
    
    /**
     * Needed before reusing the object, since read and write share mMemberDone and do nothing once
     * it reaches 8.
     */
    @Override
	public void reset() {
        this.mMemberDone = 0;
    }
    
    /**
     * Finished members of the current transfer, from 0 to 8.
     */
    private int mMemberDone;
}
