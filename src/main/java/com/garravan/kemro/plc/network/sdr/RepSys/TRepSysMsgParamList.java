/*
 * Encodes and decodes a message parameter list on SDR streams: a signed int, then three counted
 * sequences (up to 8 format strings, up to 8 parameter unions, up to 76 unsigned bytes), each
 * preceded by its unsigned count. read and write go through the same fixed order of steps and
 * return early whenever the context reports ctx.done false, so the caller can call again with the
 * same object. mMemberDone records how many steps have finished, so the next call resumes at the
 * step that was cut off. Counts are checked against their limits before arrays are made on read
 * and before counts are written. reset must run before the object is reused, since a nonzero step
 * count makes both read and write skip earlier steps.
 */
package com.garravan.kemro.plc.network.sdr.RepSys;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TRepSysMsgParamList implements SDR
{
    /**
     * Steps finished so far, shared by read and write: 0 is mNrParams, 1 is mFormat_count, then
     * one step per format, mParam_count, one per parameter, mString_count and one per byte, so 4 +
     * mFormat_count + mParam_count + mString_count steps in all.
     */
    private int mMemberDone = 0;
    
    /**
     * Sent first as a signed int; read and write take it as is, and nothing in this class compares
     * it with mParam_count.
     */
    public int mNrParams;
    
    public static final int cMaxLen_mFormat = 8;
    /**
     * Number of mFormat slots in use; read accepts 0..cMaxLen_mFormat, and on write the array may
     * be longer than this count but not shorter.
     */
    public int mFormat_count;
    public TRepSysFormatString mFormat[];
    
    public static final int cMaxLen_mParam = 8;
    public int mParam_count;
    public TRepSysMsgParamUnion mParam[];
    
    public static final int cMaxLen_mString = 76;
    public int mString_count;
    public byte[] mString;
    
    
    /**
     * Returns the number of bytes required to represent this object.
     */
    public int size()
    {
        // Sums the encoded size of each field in wire order; every array needs a non-null entry at
        // each index below its count, or the element call throws NullPointerException.
        int size = 0;
        size += SDRUtil.sizeInt(mNrParams);
        size += SDRUtil.sizeUInt(mFormat_count);
        for (int i = 0; i < mFormat_count; i++)
            size += mFormat[i].size();
        size += SDRUtil.sizeUInt(mParam_count);
        for (int i = 0; i < mParam_count; i++)
            size += mParam[i].size();
        size += SDRUtil.sizeUInt(mString_count);
        for (int i = 0; i < mString_count; i++)
            size += SDRUtil.sizeUByte(mString[i]);
        
        return size;
    }
    
    /**
     * Reads the object from the given SDRInputStream.
     * A working context for sucessive read operations may be provided with the SDRContext.
     * The context is updated when the method returns.
     * @exception com.garravan.jsdr.sdr.SDRException If a work problem occurs.
     * @exception java.io.IOException If a transport problem occurs.
     */
    public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException
    {
        // read mNrParams
        if (mMemberDone == 0)
        {
            mNrParams = in.readInt(ctx);
            if (ctx.done)
                ;
            else
                return;
            mMemberDone++;
        }
    
        // read mFormat_count
        if (mMemberDone == 1)
        {
            mFormat_count = in.readUInt(ctx);
            if (ctx.done)
            {
                // A complete count outside 0..8 stops the read before any array is made; the fresh
                // array has exactly mFormat_count slots, all null.
                if ((mFormat_count < 0) || (mFormat_count > cMaxLen_mFormat)) throw new IllegalArgumentException();
                mFormat = new TRepSysFormatString[mFormat_count];
            }
            else
                return;
            mMemberDone++;

        }
        // resume at the element where a previous incomplete read stopped
        int pAlreadyDoneForArrayInLoop1 = mMemberDone  - 2;
        // mMemberDone - 2 is the number of formats already read; while it is below the count the
        // remainder equals it, and a zero count uses 0 to avoid dividing by zero.
        int pIndexAlreadyRead1 = (mFormat_count != 0) ? pAlreadyDoneForArrayInLoop1 %  mFormat_count:0;
        int pIndexCurrentlyReading1 = 0;
        // Example: with three formats, a read cut off inside mFormat[1] left mMemberDone at 3, so
        // the loop restarts at index 1; once all three are done the difference is at least 3 and
        // the loop is skipped.
        pIndexCurrentlyReading1 = (pAlreadyDoneForArrayInLoop1 < mFormat_count) ? pIndexAlreadyRead1 : mFormat_count;

        // Step number expected at the start index; it rises by one per index, so after the loop it
        // equals 2 + mFormat_count, the step of mParam_count.
        int memberDoneForTRepSysFormatString = 2 + pIndexCurrentlyReading1; 
        int i;
        for (i = pIndexCurrentlyReading1; i < mFormat_count; i++)
        {
            if (mMemberDone == memberDoneForTRepSysFormatString)
            {
                // The element is created only when its slot is empty, so a resumed read continues
                // in the object holding the partly read data.
                if (mFormat[i]  == null) {mFormat[i] = new TRepSysFormatString();}
                mFormat[i].read(in, ctx);
                if (ctx.done)
                    ;
                else
                    return;
                mMemberDone++;
            }
            memberDoneForTRepSysFormatString++;
        }

        // read mParam_count
        if (mMemberDone == memberDoneForTRepSysFormatString)
        {
            // Runs only after every format step; with three formats this is step 5.
            mParam_count = in.readUInt(ctx);
            if (ctx.done)
            {
                if ((mParam_count < 0) || (mParam_count > cMaxLen_mParam)) throw new IllegalArgumentException();
                mParam = new TRepSysMsgParamUnion[mParam_count];
            }
            else
                return;
            mMemberDone++;
            
        }
        // Moves past the mParam_count step, so the value now names the step of mParam[0], 3 +
        // mFormat_count.
        memberDoneForTRepSysFormatString++;
        // Same resume rule as for formats: the difference is the number of parameters already
        // read.
        int pAlreadyDoneForArrayInLoop2 = mMemberDone  -memberDoneForTRepSysFormatString;
        int pIndexAlreadyRead2 = (mParam_count != 0) ? pAlreadyDoneForArrayInLoop2 %  mParam_count:0;
        int pIndexCurrentlyReading2 = 0;
        pIndexCurrentlyReading2 = (pAlreadyDoneForArrayInLoop2 < mParam_count) ? pIndexAlreadyRead2 : mParam_count;
        
        // After the loop this reaches 3 + mFormat_count + mParam_count, the step of mString_count.
        int memberDoneForTRepSysMsgParamUnion = memberDoneForTRepSysFormatString + pIndexCurrentlyReading2; 
        for (i = pIndexCurrentlyReading2; i < mParam_count; i++)
        {
            if (mMemberDone == memberDoneForTRepSysMsgParamUnion)
            {
                if (mParam[i]  == null) {mParam[i] = new TRepSysMsgParamUnion();}
                mParam[i].read(in, ctx);
                if (ctx.done)
                    ;
                else
                    return;
                mMemberDone++;
            }
            memberDoneForTRepSysMsgParamUnion++;
        }
        
        // read mString_count
        if (mMemberDone == memberDoneForTRepSysMsgParamUnion)
        {
            mString_count = in.readUInt(ctx);
            if (ctx.done)
            {
                // The byte limit is 76; the bytes go into a fresh array of exactly mString_count
                // entries.
                if ((mString_count < 0) || (mString_count > cMaxLen_mString)) throw new IllegalArgumentException();
                mString = new byte[mString_count];
            }
            else
                return;
            mMemberDone++;
            
        }
        // Now the step of mString[0]; with 2 formats and 1 parameter that is 7, and 5 bytes finish
        // the read at mMemberDone 12.
        memberDoneForTRepSysMsgParamUnion++;
        int pAlreadyDoneForArrayInLoop3 = mMemberDone  -memberDoneForTRepSysMsgParamUnion;
        int pIndexAlreadyRead3 = (mString_count != 0) ? pAlreadyDoneForArrayInLoop3 %  mString_count:0;
        int pIndexCurrentlyReading3 = 0;
        pIndexCurrentlyReading3 = (pAlreadyDoneForArrayInLoop3 < mString_count) ? pIndexAlreadyRead3 : mString_count;
        
        // Starts from the current step, which equals the step of the first unread byte whenever
        // bytes remain.
        int memberDoneForByte = mMemberDone; 
        for (i = pIndexCurrentlyReading3; i < mString_count; i++)
        {
            if (mMemberDone == memberDoneForByte)
            {
                // Each byte is a step of its own, so a stream that runs dry mid-string resumes at
                // the next unread byte.
                mString[i] = in.readUByte(ctx);
                if (ctx.done)
                    ;
                else
                    return;
                mMemberDone++;
            }
            memberDoneForByte++;
        }
    }
    
    
    
    /**
     * Writes the object to the given SDROutputStream.
     * A working context for sucessive write operations may be provided with the SDRContext.
     * The context is updated when the method returns.
     * @exception com.garravan.jsdr.sdr.SDRException If a work problem occurs.
     * @exception java.io.IOException If a transport problem occurs.
     */
    public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException
    {
        // write mNrParams
        if (mMemberDone == 0)
        {
            // Write walks the same steps as read and shares mMemberDone, so a write following a
            // read on this object without reset starts past the steps the read finished.
            out.writeInt(mNrParams, ctx);
            if (ctx.done)
                ;
            else
                return;
            mMemberDone++;
        }
        // write mFormat_count
        if (mMemberDone == 1)
        {
            // Checked before the count goes out: a null array with a positive count, an array
            // shorter than the count, or a count over 8 throws IllegalArgumentException, and
            // nothing of this list is written.
            if (((mFormat == null) && (mFormat_count > 0)) || ((mFormat != null) && (mFormat.length < mFormat_count)) || (mFormat_count > cMaxLen_mFormat)) throw new IllegalArgumentException();
            out.writeUInt(mFormat_count, ctx);
            if (ctx.done)
                ;
            else
                return;
            mMemberDone++;
            
        }
        // resume at the element where a previous incomplete write stopped
        int pAlreadyDoneForArrayInLoop1 = mMemberDone  - 2;
        int pIndexAlreadyRead1 = (mFormat_count != 0) ? pAlreadyDoneForArrayInLoop1 %  mFormat_count:0;
        int pIndexCurrentlyReading1 = 0;
        // Same resume rule as in read: mMemberDone - 2 formats are already written.
        pIndexCurrentlyReading1 = (pAlreadyDoneForArrayInLoop1 < mFormat_count) ? pIndexAlreadyRead1 : mFormat_count;
        
        int memberDoneForTRepSysFormatString = 2 + pIndexCurrentlyReading1;
        int i; 
        for (i = pIndexCurrentlyReading1; i < mFormat_count; i++)
        {
            if (mMemberDone == memberDoneForTRepSysFormatString)
            {
                // Every slot below mFormat_count must hold an element here, since it is used
                // without a null check.
                mFormat[i].write(out, ctx);
                if (ctx.done)
                    ; // forward
                else
                    return;
                mMemberDone++;
                // Clearing the finished element's own step counter lets the same element be
                // written again later from its first field.
                mFormat[i].reset();
            }
            memberDoneForTRepSysFormatString++;
        }
        // write mParam_count
        if (mMemberDone == memberDoneForTRepSysFormatString)
        {
            // Same three checks as for formats, with the limit 8 for parameters.
            if (((mParam == null) && (mParam_count > 0)) || ((mParam != null) && (mParam.length < mParam_count)) || (mParam_count > cMaxLen_mParam)) throw new IllegalArgumentException();
            out.writeUInt(mParam_count, ctx);
            if (ctx.done)
                ;
            else
                return;
            mMemberDone++;
            
        }
        // Step of mParam[0], 3 + mFormat_count, as in read.
        memberDoneForTRepSysFormatString++;
        int pAlreadyDoneForArrayInLoop2 = mMemberDone  - memberDoneForTRepSysFormatString;
        int pIndexAlreadyRead2 = (mParam_count != 0) ? pAlreadyDoneForArrayInLoop2 %  mParam_count:0;
        int pIndexCurrentlyReading2 = 0;
        pIndexCurrentlyReading2 = (pAlreadyDoneForArrayInLoop2 < mParam_count) ? pIndexAlreadyRead2 : mParam_count;
        
        int memberDoneForTRepSysMsgParamUnion = memberDoneForTRepSysFormatString + pIndexCurrentlyReading2;
        for (i = pIndexCurrentlyReading2; i < mParam_count; i++)
        {
            if (mMemberDone == memberDoneForTRepSysMsgParamUnion)
            {
                mParam[i].write(out, ctx);
                if (ctx.done)
                    ;
                else
                    return;
                mMemberDone++;
                mParam[i].reset();
            }
            memberDoneForTRepSysMsgParamUnion++;
        }
        // write mString_count
        if (mMemberDone == memberDoneForTRepSysMsgParamUnion)
        {
            // Same three checks, with the limit 76 for bytes.
            if (((mString == null) && (mString_count > 0)) || ((mString != null) && (mString.length < mString_count)) || (mString_count > cMaxLen_mString)) throw new IllegalArgumentException();
            out.writeUInt(mString_count, ctx);
            if (ctx.done)
                ;
            else
                return;
            mMemberDone++;
            
        }
        memberDoneForTRepSysMsgParamUnion++;
        int pAlreadyDoneForArrayInLoop3 = mMemberDone  -memberDoneForTRepSysMsgParamUnion;
        int pIndexAlreadyRead3 = (mString_count != 0) ? pAlreadyDoneForArrayInLoop3 %  mString_count:0;
        int pIndexCurrentlyReading3 = 0;
        pIndexCurrentlyReading3 = (pAlreadyDoneForArrayInLoop3 < mString_count) ? pIndexAlreadyRead3 : mString_count;
        
        int memberDoneForByte = mMemberDone;
        for (i = pIndexCurrentlyReading3; i < mString_count; i++)
        {
            if (mMemberDone == memberDoneForByte)
            {
                // One byte per step, so a cut-off write resumes at the next unsent byte.
                out.writeUByte(mString[i], ctx);
                if (ctx.done)
                    ;
                else
                    return;
                mMemberDone++;
            }
            memberDoneForByte++;
        }
    }
    
    
    /**
     * Resets the object.
     * The whole structure can then be used as a new one.
     */
    public void reset()
    {
        // Only step counters are cleared; counts, arrays and bytes stay. Slots a partly received
        // list left empty are skipped.
        mMemberDone = 0;
        // Element resets let each format and parameter start its next read or write at its first
        // field.
        for (int ParamIndex = 0; ParamIndex < mFormat_count; ParamIndex++) {
            if (mFormat[ParamIndex] != null) mFormat[ParamIndex].reset();
        }
        for (int ParamIndex = 0; ParamIndex < mParam_count; ParamIndex++) {
            if (mParam[ParamIndex] != null) mParam[ParamIndex].reset();
        }
    }
    
}
