package com.garravan.kemro.plc.network.sdr.RepSys;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * Sequence of up to three TRepSysMsgEntryResp entries, sent as a count followed by that many
 * entries. A read or write may stop when the context is not done and continue on the next call;
 * mMemberDone counts finished steps: 0 before the count, then one more per finished entry.
 */
public class TRepSysMsgEntryMultiResp implements SDR
{
    private int mMemberDone = 0;
    
    public static final int cMaxLen_TRepSysMsgEntryMultiResp_value = 3;
    /**
     * Only the first value_count slots of the array are read, written, sized or reset; when
     * writing, the array may be longer.
     */
    public int TRepSysMsgEntryMultiResp_value_count;
    public TRepSysMsgEntryResp TRepSysMsgEntryMultiResp_value[];
    
    
    /**
     * Returns the number of bytes required to represent this object.
     */
    public int size()
    {
        int size = 0;
        // Every slot below the count must be non-null here, otherwise a NullPointerException is
        // thrown.
        size += SDRUtil.sizeUInt(TRepSysMsgEntryMultiResp_value_count);
        for (int i = 0; i < TRepSysMsgEntryMultiResp_value_count; i++)
            size += TRepSysMsgEntryMultiResp_value[i].size();
        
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
        // read TRepSysMsgEntryMultiResp_value_count
        if (mMemberDone == 0)
        {
            TRepSysMsgEntryMultiResp_value_count = in.readUInt(ctx);
            if (ctx.done)
            {
                // The bound is checked before allocation, so a count above 3 from the stream never
                // sizes the array.
                if ((TRepSysMsgEntryMultiResp_value_count < 0) || (TRepSysMsgEntryMultiResp_value_count > cMaxLen_TRepSysMsgEntryMultiResp_value)) throw new IllegalArgumentException();
                TRepSysMsgEntryMultiResp_value = new TRepSysMsgEntryResp[TRepSysMsgEntryMultiResp_value_count];
            }
            else
                return;
            mMemberDone++;
            
        }
        // resume at the element where a previous incomplete read stopped
        int pAlreadyDoneForArrayInLoop = mMemberDone  - 1;
        // Entries already finished; for example count 3 and mMemberDone 3 give 2, so reading
        // resumes at index 2. Past the last entry the start index equals the count and the loop is
        // skipped.
        int pIndexAlreadyRead = (TRepSysMsgEntryMultiResp_value_count != 0) ? pAlreadyDoneForArrayInLoop %  TRepSysMsgEntryMultiResp_value_count:0;
        int pIndexCurrentlyReading = 0;
        pIndexCurrentlyReading = (pAlreadyDoneForArrayInLoop < TRepSysMsgEntryMultiResp_value_count) ? pIndexAlreadyRead : TRepSysMsgEntryMultiResp_value_count;
        
        // Tracks the step number of index i; it starts equal to mMemberDone and both rise
        // together, so each remaining entry is handled in turn.
        int memberDoneForTRepSysMsgEntryMultiResp_value = mMemberDone;
        
        for (int i = pIndexCurrentlyReading; i < TRepSysMsgEntryMultiResp_value_count; i++)
        {
            if (mMemberDone == memberDoneForTRepSysMsgEntryMultiResp_value)
            {
                // An entry left by an incomplete read is kept, so its own read continues instead
                // of starting over.
                if (TRepSysMsgEntryMultiResp_value[i]  == null) {TRepSysMsgEntryMultiResp_value[i] = new TRepSysMsgEntryResp();}
                TRepSysMsgEntryMultiResp_value[i].read(in, ctx);
                if (!ctx.done)
                    return;
                mMemberDone++;
            }
            memberDoneForTRepSysMsgEntryMultiResp_value++;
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
        // write TRepSysMsgEntryMultiResp_value_count
        if (mMemberDone == 0)
        {
            // Checked before the count goes out, so nothing is written for an inconsistent array.
            if (((TRepSysMsgEntryMultiResp_value == null) && (TRepSysMsgEntryMultiResp_value_count > 0)) || ((TRepSysMsgEntryMultiResp_value != null) && (TRepSysMsgEntryMultiResp_value.length < TRepSysMsgEntryMultiResp_value_count)) || (TRepSysMsgEntryMultiResp_value_count > cMaxLen_TRepSysMsgEntryMultiResp_value)) throw new IllegalArgumentException();
            out.writeUInt(TRepSysMsgEntryMultiResp_value_count, ctx);
            if (ctx.done)
                ;
            else
                return;
            mMemberDone++;
            
        }
        // resume at the element where a previous incomplete write stopped
        int pAlreadyDoneForArrayInLoop = mMemberDone  - 1;
        int pIndexAlreadyRead = (TRepSysMsgEntryMultiResp_value_count != 0) ? pAlreadyDoneForArrayInLoop %  TRepSysMsgEntryMultiResp_value_count:0;
        int pIndexCurrentlyReading = 0;
        pIndexCurrentlyReading = (pAlreadyDoneForArrayInLoop < TRepSysMsgEntryMultiResp_value_count) ? pIndexAlreadyRead : TRepSysMsgEntryMultiResp_value_count;
        
        int memberDoneForTRepSysMsgEntryMultiResp_value = mMemberDone;
        
        for (int i = pIndexCurrentlyReading; i < TRepSysMsgEntryMultiResp_value_count; i++)
        {
            if (mMemberDone == memberDoneForTRepSysMsgEntryMultiResp_value)
            {
                TRepSysMsgEntryMultiResp_value[i].write(out, ctx);
                if (ctx.done)
                    ; // forward
                else
                    return;
                mMemberDone++;
                // The finished entry is reset so its own step counter is back at 0 for the next
                // write.
                TRepSysMsgEntryMultiResp_value[i].reset();
            }
            memberDoneForTRepSysMsgEntryMultiResp_value++;
        }
    }
    
    /**
     * Resets the object.
     * The whole structure can then be used as a new one.
     */
    public void reset() {
        // Must run before the object is read or written again; after a complete pass mMemberDone
        // lies past the last entry and a further call does nothing. Count and array are kept.
        mMemberDone = 0;
        for (int ParamIndex = 0; ParamIndex < TRepSysMsgEntryMultiResp_value_count; ParamIndex++) {
            if (TRepSysMsgEntryMultiResp_value[ParamIndex] != null) TRepSysMsgEntryMultiResp_value[ParamIndex].reset();
        }
    }
    
}
