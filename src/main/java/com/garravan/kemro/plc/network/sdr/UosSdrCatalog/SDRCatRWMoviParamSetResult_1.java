package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * Data result for write MOVIDA parameter set. 
 */
public class SDRCatRWMoviParamSetResult_1 implements SDR
{
    /**
     * Number of members fully read or written so far, in wire order done, error, errorID. It lets
     * read and write return when the stream is not ready and resume at the same member on the next
     * call.
     */
    private int mMemberDone = 0;
    
    /**
     * The done flag.<br/>
     */
    public boolean done;
    
    /**
     * The error flag.<br/>
     */
    public boolean error;
    
    /**
     * The error ID.<br/>
     */
    public int errorID;
    
    /**
     * Constructor.
     */
    public SDRCatRWMoviParamSetResult_1()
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
        // Each block claims the next member index through the post-increment. Only the block whose
        // index equals mMemberDone runs, so members already transferred are skipped.
        int memberCount = 0;
        
        if(mMemberDone == memberCount++)
        {
            done = is.readBool(ctx);
            // The member stays undone, so the next call tries it again.
            if(!ctx.done) return;
            mMemberDone++;
        }
        
        if(mMemberDone == memberCount++)
        {
            error = is.readBool(ctx);
            if(!ctx.done) return;
            mMemberDone++;
        }
        
        if(mMemberDone == memberCount++)
        {
            errorID = is.readInt(ctx);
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
            os.writeBool(done, ctx);
            if(!ctx.done) return;
            mMemberDone++;
        }
        
        if(mMemberDone == memberCount++)
        {
            os.writeBool(error, ctx);
            if(!ctx.done) return;
            mMemberDone++;
        }
        
        if(mMemberDone == memberCount++)
        {
            os.writeInt(errorID, ctx);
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
        
        size += SDRUtil.sizeBool(done);
        
        size += SDRUtil.sizeBool(error);
        
        size += SDRUtil.sizeInt(errorID);
        
        return size;
    }

    /**
     * Reset the message to the state before calling read or write.<br/>
     */
    @Override
    public void reset()
    {
        // Without this, a second message would find all three members done and transfer nothing.
        mMemberDone = 0;
    }

}
