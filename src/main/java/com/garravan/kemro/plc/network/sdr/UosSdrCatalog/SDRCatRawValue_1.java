package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * contains a segment from a PLC variable.
 */
public class SDRCatRawValue_1 implements SDR
{
    /**
     * Members finished: 0 is pos, 1 is value_count. The bytes follow the count without a counter
     * step of their own.
     */
    private int mMemberDone = 0;
    
    /**
     * byte offset<br/>
     */
    public int pos;
    
    /**
     * Maximum length value when used as array length.<br/>
     */
    public static final int cMaxLen_value = 1000;
    
    /**
     * srcSegment<br/>
     */
    public byte[] value;
    
    /**
     * Count of value.<br/>
     */
    public int value_count;
    
    /**
     * Constructor.
     */
    public SDRCatRawValue_1()
    {
    }

    /**
     * Read message contents from the input stream.<br/>
     * 
     * @param is the SDR stream the message is read from.
     * @param ctx the context holds the call state between function calls.
     * @throws SDRException means that a protocol specific exception was detected.
     * @throws IOException in case of problems with the SDR stream. 
     */
    @Override
    public void read(SDRInputStream is, SDRContext ctx) throws SDRException, IOException
    {
        int memberCount = 0;
        
        if(mMemberDone == memberCount++)
        {
            pos = is.readInt(ctx);
            if(!ctx.done) return;
            mMemberDone++;
        }
        
        if(mMemberDone == memberCount++)
        {
            value_count = is.readUInt(ctx);
            // Counts below zero or above 1000 raise an IOException before allocation, so a bad
            // count cannot request a large array.
            if(ctx.done && (value_count < 0 || value_count > cMaxLen_value)) throw new IOException("invalid value count: " + value_count);
            // Allocated only when the count has been read completely; a paused count keeps the
            // previous array.
            if(ctx.done) { value = new byte[value_count]; }
            if(!ctx.done) return;
            mMemberDone++;
        }
        value = is.readBytes(value, value_count, ctx);
    }

    /**
     * Write message contents to the output stream.<br/>
     * 
     * @param os the SDR stream the message is written to.
     * @param ctx the context holds the call state between function calls.
     * @throws SDRException means that a protocol specific exception was detected.
     * @throws IOException in case of problems with the SDR stream. 
     */
    @Override
    public void write(SDROutputStream os, SDRContext ctx) throws SDRException, IOException 
    {
        int memberCount = 0;
        
        if(mMemberDone == memberCount++)
        {
            os.writeInt(pos, ctx);
            if(!ctx.done) return;
            mMemberDone++;
        }
        
        if(mMemberDone == memberCount++)
        {
            // Checked on each attempt at the count member, before the count is written. A count
            // above 1000 or beyond value.length throws IllegalArgumentException.
            if((value == null && value_count > 0) || (value != null && value.length < value_count) || value_count > cMaxLen_value) throw new IllegalArgumentException();
            
            os.writeUInt(value_count, ctx);
            if(!ctx.done) return;
            mMemberDone++;
        }
        os.writeBytes(value, value_count, ctx);
        
    }

    /**
     * Get the size of the message contents in bytes.<br/>
     * 
     * @return the size of the message contents in bytes.
     */
    @Override
    public int size()
    {
        int size = 0;
        
        size += SDRUtil.sizeInt(pos);
        
        size += SDRUtil.sizeUInt(value_count);
        size += (value != null) ? value.length : 0;
        
        return size;
    }

    /**
     * Reset the message to the state before calling read or write.<br/>
     */
    @Override
    public void reset()
    {
        // Only the counter is cleared; pos, value and value_count keep their last values.
        mMemberDone = 0;
    }

}
