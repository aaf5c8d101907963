package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * Reply carrying a finished flag, a result code and a cookie, in that order on the wire.
 */
public class SDRCatRWSercosParamSetResult_1 implements SDR
{
    /**
     * Members completed in the current read or write. A call that returns with ctx.done false
     * resumes at this member next time.
     */
    private int mMemberDone = 0;
    
    /**
     * The stream has finished.<br/>
     */
    public boolean finished;
    
    /**
     * The result.<br/>
     */
    public int resultCode;
    
    /**
     * The cookie.<br/>
     */
    public int cookie;
    
    /**
     * Constructor.
     */
    public SDRCatRWSercosParamSetResult_1()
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
        
        // The post-increment gives the blocks indices 0, 1 and 2. A block runs only when its index
        // matches mMemberDone.
        if(mMemberDone == memberCount++)
        {
            finished = is.readBool(ctx);
            if(!ctx.done) return;
            mMemberDone++;
        }
        
        if(mMemberDone == memberCount++)
        {
            // resultCode is stored as received; no range check is made here.
            resultCode = is.readInt(ctx);
            if(!ctx.done) return;
            mMemberDone++;
        }
        
        if(mMemberDone == memberCount++)
        {
            cookie = is.readInt(ctx);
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
            os.writeBool(finished, ctx);
            if(!ctx.done) return;
            mMemberDone++;
        }
        
        if(mMemberDone == memberCount++)
        {
            os.writeInt(resultCode, ctx);
            if(!ctx.done) return;
            mMemberDone++;
        }
        
        if(mMemberDone == memberCount++)
        {
            os.writeInt(cookie, ctx);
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
        
        size += SDRUtil.sizeBool(finished);
        
        size += SDRUtil.sizeInt(resultCode);
        
        size += SDRUtil.sizeInt(cookie);
        
        return size;
    }

    /**
     * Reset the message to the state before calling read or write.<br/>
     */
    @Override
    public void reset()
    {
        // Required before the same object reads or writes another message; otherwise every member
        // counts as done.
        mMemberDone = 0;
    }

}
