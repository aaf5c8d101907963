package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * Parameter set request: a device handle, an execute flag, a cookie and a file name, in that order
 * on the wire.
 */
public class SDRCatRWSercosParamSetData_1 implements SDR
{
    private int mMemberDone = 0;
    
    /**
     * The device handle.<br/>
     */
    public int deviceHdl;
    
    /**
     * The parameter set must be applied to the drive.<br/>
     */
    public boolean execute;
    
    /**
     * The cookie.<br/>
     */
    public int cookie;
    
    /**
     * The parameter set name.<br/>
     */
    public StringBuffer fileName;
    
    /**
     * Constructor.
     */
    public SDRCatRWSercosParamSetData_1()
    {
        // Starts empty so that write and size never meet a null name unless a caller assigns one.
        fileName = new StringBuffer();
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
            deviceHdl = is.readInt(ctx);
            if(!ctx.done) return;
            mMemberDone++;
        }
        
        if(mMemberDone == memberCount++)
        {
            execute = is.readBool(ctx);
            if(!ctx.done) return;
            mMemberDone++;
        }
        
        if(mMemberDone == memberCount++)
        {
            cookie = is.readInt(ctx);
            if(!ctx.done) return;
            mMemberDone++;
        }
        
        if(mMemberDone == memberCount++)
        {
            fileName = is.readString(fileName, ctx);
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
            os.writeInt(deviceHdl, ctx);
            if(!ctx.done) return;
            mMemberDone++;
        }
        
        if(mMemberDone == memberCount++)
        {
            os.writeBool(execute, ctx);
            if(!ctx.done) return;
            mMemberDone++;
        }
        
        if(mMemberDone == memberCount++)
        {
            os.writeInt(cookie, ctx);
            if(!ctx.done) return;
            mMemberDone++;
        }
        
        if(mMemberDone == memberCount++)
        {
            // Names longer than 255 characters are refused before any part of the name is written.
            // The limit counts chars, not encoded bytes. The check runs again on each resumed
            // attempt at this member. Read applies no such limit.
            if (fileName.length() > 255) throw new IllegalArgumentException();
            
            os.writeString(fileName, ctx);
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
        
        size += SDRUtil.sizeInt(deviceHdl);
        
        size += SDRUtil.sizeBool(execute);
        
        size += SDRUtil.sizeInt(cookie);
        
        // The string's size depends on its current contents, so call size only after fileName is
        // final.
        size += SDRUtil.sizeString(fileName);
        
        return size;
    }

    /**
     * Reset the message to the state before calling read or write.<br/>
     */
    @Override
    public void reset()
    {
        // Only the member counter is cleared. Field values stay and are written again unless they
        // are changed.
        mMemberDone = 0;
    }

}
