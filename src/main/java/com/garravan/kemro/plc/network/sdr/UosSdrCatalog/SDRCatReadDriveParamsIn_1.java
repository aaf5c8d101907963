package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * Request for several drive selections at once: a count followed by up to cMaxLen_drive (14)
 * elements.
 */
public class SDRCatReadDriveParamsIn_1 implements SDR
{
    /**
     * Becomes 1 once the count is done, then rises by one per finished element. With 3 drives, a
     * complete transfer ends at 4.
     */
    private int mMemberDone = 0;
    
    /**
     * Maximum length for drive.<br/>
     */
    public static final int cMaxLen_drive = 14;
    
    /**
     * array of drive and param set indices<br/>
     */
    public SDRCatDriveSelection_1[] drive;
    
    /**
     * Count of drive.<br/>
     */
    public int drive_count;
    
    /**
     * Constructor.
     */
    public SDRCatReadDriveParamsIn_1()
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
            drive_count = is.readUInt(ctx);
            // A count outside 0 to 14 aborts the read before the array is created.
            if(ctx.done && (drive_count < 0 || drive_count > cMaxLen_drive)) throw new IOException("invalid drive count: " + drive_count);
            if(ctx.done) { drive = new SDRCatDriveSelection_1[drive_count]; }
            if(!ctx.done) return;
            mMemberDone++;
        }
        
        // Maps progress back to the element to resume. With 3 drives and mMemberDone 2 (count and
        // drive[0] done), i is 1 and dm matches, so drive[1] continues. A zero count avoids the
        // modulo.
        int i = (drive_count == 0 ? 0 : (mMemberDone-memberCount) % drive_count);
        // Once every element is done, i jumps to drive_count and the loop is skipped.
        if((mMemberDone - memberCount) >= drive_count) i = drive_count;
        int dm = mMemberDone;
        for(; i < drive_count; i++)
        {
            if(mMemberDone == dm++)
            {
                // An element that paused keeps its partly read object; only a missing one is
                // created.
                if(drive[i] == null) { drive[i] = new SDRCatDriveSelection_1(); }
                drive[i].read(is, ctx);
                if(!ctx.done) return;
                mMemberDone++;
            }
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
            if(drive == null && drive_count > 0 || drive != null && drive.length < drive_count || drive_count > cMaxLen_drive) throw new IllegalArgumentException();
            
            os.writeUInt(drive_count, ctx);
            if(!ctx.done) return;
            mMemberDone++;
        }
        
        int i = (drive_count == 0 ? 0 : (mMemberDone-memberCount) % drive_count);
        if((mMemberDone - memberCount) >= drive_count) i = drive_count;
        int dm = mMemberDone;
        for(; i < drive_count; i++)
        {
            if(mMemberDone == dm++)
            {
                drive[i].write(os, ctx);
                if(!ctx.done) return;
                mMemberDone++;
                // Each element is reset once it is written, so the array can be sent again.
                drive[i].reset();
            }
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
        
        size += SDRUtil.sizeUInt(drive_count);
        for(int i=0; i < drive_count; i++)
        {
            size += drive[i].size();
        }
        
        return size;
    }

    /**
     * Reset the message to the state before calling read or write.<br/>
     */
    @Override
    public void reset()
    {
        mMemberDone = 0;
        for(int i=0; i < drive_count; i++)
        {
            drive[i].reset();
        }
    }

}
