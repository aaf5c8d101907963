package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * returns a segment from a PLC variable. This must be called continuously
 * until there is no more data available -> moreAvail == FALSE.
 */
public class SDRCatRawValueRet_1 implements SDR
{
    /**
     * Members finished: 0 is result, 1 is value_count, 2 is moreAvail. The byte array has no
     * counter step of its own.
     */
    private int mMemberDone = 0;
    
    /**
     * Contains the specific error value.<br/>
     */
    public SDRCatResult result;
    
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
     * More data available in next call.<br/>
     * TRUE if more data is available when calling the service again, 
     * otherwise FALSE.<br/>
     */
    public boolean moreAvail;
    
    /**
     * Constructor.
     */
    public SDRCatRawValueRet_1()
    {
        result = new SDRCatResult();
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
            result.read(is, ctx);
            if(!ctx.done) return;
            mMemberDone++;
        }
        
        if(mMemberDone == memberCount++)
        {
            value_count = is.readUInt(ctx);
            // A negative count, or one above cMaxLen_value (1000), aborts the read with an
            // IOException before any array is allocated.
            if(ctx.done && (value_count < 0 || value_count > cMaxLen_value)) throw new IOException("invalid value count: " + value_count);
            // The array is sized exactly to the count, for example 12 bytes for a value_count of
            // 12. It is created only once the count has been read completely.
            if(ctx.done) { value = new byte[value_count]; }
            if(!ctx.done) return;
            mMemberDone++;
        }
        value = is.readBytes(value, value_count, ctx);
        
        if(mMemberDone == memberCount++)
        {
            moreAvail = is.readBool(ctx);
            if(!ctx.done) return;
            mMemberDone++;
        }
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
            result.write(os, ctx);
            if(!ctx.done) return;
            mMemberDone++;
            // Clears the nested result's counter so it can be written again for the next message.
            // Read leaves the nested result as it is until reset.
            result.reset();
        }
        
        if(mMemberDone == memberCount++)
        {
            // Checked before the count goes out, so a count over 1000 or beyond the array length
            // fails before this member writes anything.
            if(value == null && value_count > 0 || value != null && value.length < value_count || value_count > cMaxLen_value) throw new IllegalArgumentException();
            
            os.writeUInt(value_count, ctx);
            if(!ctx.done) return;
            mMemberDone++;
        }
        os.writeBytes(value, value_count, ctx);
        
        if(mMemberDone == memberCount++)
        {
            os.writeBool(moreAvail, ctx);
            if(!ctx.done) return;
            mMemberDone++;
        }
        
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
        
        size += result.size();
        
        size += SDRUtil.sizeUInt(value_count);
        size += (value != null) ? value.length : 0;
        
        size += SDRUtil.sizeBool(moreAvail);
        
        return size;
    }

    /**
     * Reset the message to the state before calling read or write.<br/>
     */
    @Override
    public void reset()
    {
        mMemberDone = 0;
        // The nested result keeps its own counter and must be cleared together with this one.
        result.reset();
    }

}
