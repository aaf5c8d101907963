/*
 * Holds a signed int, a float, an int moved with the unsigned calls and a byte, and transfers them
 * through an SDR stream in that order as members 0 to 3. Each read or write step runs only when
 * the private mMemberDone counter equals its position. It returns early when the stream leaves
 * context.done false, so a later call resumes at the same member. reset clears the counter that
 * both directions share.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatIoLatchCntData_1 implements SDR
{
    /**
     * latchCnt uses the Int calls and latchTime the UInt calls. read, write and size must agree on
     * each field's type, or the encoded layout changes on one side only.
     */
    public int latchCnt;
    public float rLatchCnt;
    public int latchTime;
    public byte latchStatus;
    
    public SDRCatIoLatchCntData_1() {
        super();
        this.mMemberDone = 0;
    }
    
    /**
     * Fields are assigned before context.done is checked. After an early return, the current field
     * may already be overwritten while mMemberDone still marks it unfinished.
     */
    @Override
	public void read(final SDRInputStream in, final SDRContext context) throws SDRException, IOException {
        int number = 0;
        if (this.mMemberDone == number) {
            this.latchCnt = in.readInt(context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            this.rLatchCnt = in.readFloat(context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            this.latchTime = in.readUInt(context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            this.latchStatus = in.readUByte(context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
    }
    
    /**
     * Sends the four members in the same order and types as read, so a record written here reads
     * back field for field.
     */
    @Override
	public void write(final SDROutputStream out, final SDRContext context) throws SDRException, IOException {
        int number = 0;
        if (this.mMemberDone == number) {
            out.writeInt(this.latchCnt, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            out.writeFloat(this.rLatchCnt, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            out.writeUInt(this.latchTime, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            out.writeUByte(this.latchStatus, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
    }
    
    /**
     * Adds the four SDRUtil sizes without regard to mMemberDone, giving the full encoded length.
     */
    @Override
	public int size() {
        int result = 0;
        result += SDRUtil.sizeInt(this.latchCnt);
        result += SDRUtil.sizeFloat(this.rLatchCnt);
        result += SDRUtil.sizeUInt(this.latchTime);
        result += SDRUtil.sizeUByte(this.latchStatus);
        return result;
    }
    
    @Override
	public void reset() {
        this.mMemberDone = 0;
    }
    
    /**
     * Finished members of the current transfer, from 0 to 4.
     */
    private int mMemberDone;
}
